/*
 * Gives each TemplateType a category, a display name and a fresh TemplateData. templateOf picks
 * the subclass a type needs, then apply sets the shared defaults, so every new template starts
 * with the same formats and labels. templatesOf and the alias functions all go through templateOf.
 * map instead reads TemplateRepository's current templates, so it returns the user's edited copy.
 */
package catalog

import braveto.TemplateRepository
import com.syderia.camera.core.repo.data.*
import com.syderia.camera.core.repo.data.TemplateType.*

/**
 * The one catalogue of the 71 watermark templates: which category each type is listed under, its name and
 * title, and a fresh TemplateData (of the subclass its fields need) with formats and labels filled in.
 */
object TemplateCatalog {
    /** Category → types, in the order the chooser lists them. */
    val categories: LinkedHashMap<String, List<TemplateType>> = linkedMapOf(
        TemplateRepository.CATEGORY_COMMON to listOf(NORMAL1, NORMAL2, NORMAL3, NORMAL4, NORMAL5, CALENDAR, NICK, ZDYWZ,
            RCWS, CG, PD, XD, SG, ZQJL),
        TemplateRepository.CATEGORY_NEW_YEAR to TemplateType.values().filter { it.name.startsWith("NEW_YEAR_") },
        TemplateRepository.CATEGORY_PATROL to listOf(XCPZ1, XCPZ2, XCPZ3, XCPZ4, XJZQ1, XJZQ2, XJZQ3, XJZQ4, XJZQ5, XJZQ6,
            BDXJ, SBXJ, XCJC, XMXJ, XFXJ, SSJC),
        TemplateRepository.CATEGORY_WORK_RECORD to listOf(GZJL1, GZJL2, GZJL3, GZJL4, GZJL5, GZJL6, LXJL, XCJL, JFGL, WGHJC,
            SSSY, KHBF, HWJL, GZWX, GCJL, JSXM),
        TemplateRepository.CATEGORY_ATTENDANCE to listOf(DK, DK2, DKQD, KQDK, SBDK),
    )

    // NEW_YEAR_ types are absent on purpose; nameOf builds their names.
    private val names = mapOf(
        NORMAL1 to "普通1", NORMAL2 to "普通2", NORMAL3 to "普通3", NORMAL4 to "普通4", NORMAL5 to "普通5",
        DK to "打卡", DK2 to "打卡2", DKQD to "打卡签到", XCPZ1 to "巡查拍照1", XCPZ2 to "巡查拍照2",
        XCPZ3 to "巡查拍照3", XCPZ4 to "巡查拍照4", NICK to "昵称水印", XJZQ1 to "巡检执勤1", XJZQ2 to "巡检执勤2",
        XJZQ3 to "巡检执勤3", XJZQ4 to "巡检执勤4", XJZQ5 to "巡检执勤5", XJZQ6 to "巡检执勤6", SSSY to "随手摄影",
        KHBF to "客户拜访", XCJL to "巡查记录", LXJL to "例行记录", GZJL1 to "工作记录1", GZJL2 to "工作记录2",
        GZJL3 to "工作记录3", GZJL4 to "工作记录4", GZJL5 to "工作记录5", GZJL6 to "工作记录6", JFGL to "缴费管理",
        WGHJC to "网格化监察", ZDYWZ to "自定义文字", BDXJ to "绑定巡检", SBXJ to "设备巡检", XCJC to "现场检查",
        XMXJ to "项目巡检", CALENDAR to "日历", XD to "消毒记录", SBDK to "上班打卡", XFXJ to "消防巡检",
        SG to "施工记录", HWJL to "环卫记录", RCWS to "日常卫生", CG to "采购记录", PD to "盘点记录",
        SSJC to "设施检查", KQDK to "考勤打卡", ZQJL to "执勤记录", GZWX to "维修记录", GCJL to "工程记录",
        JSXM to "建设项目",
    )

    fun nameOf(type: TemplateType): String =
        names[type] ?: "新年" + type.name.removePrefix("NEW_YEAR_")

    // Always a new NORMAL1 template, never a saved one.
    fun defaultTemplate(): TemplateData = templateOf(NORMAL1)

    /** A new template of this type, with its name, title, formats and labels. */
    fun templateOf(type: TemplateType): TemplateData = when (type) {
        DK -> DkTemplate()
        NICK -> NickTemplate()
        // Types not listed, such as XJZQ3 or the NEW_YEAR_ ones, fall to a plain TemplateData.
        XJZQ1, XJZQ2, XJZQ4, XJZQ5, XJZQ6, BDXJ -> XjzqTemplate()
        GZJL2 -> GzjlTemplate()
        HWJL -> HwjlTemplate()
        GZWX -> GzwxTemplate()
        SSSY -> SssyTemplate()
        KHBF -> KhbfTemplate()
        XCJL -> XcjlTemplate()
        JFGL -> JfglTemplate()
        WGHJC -> WghjcTemplate()
        ZDYWZ -> ZdywzTemplate()
        SBXJ -> SbxjTemplate()
        JSXM -> JsxmTemplate()
        else -> TemplateData()
    }.apply {
        // Runs after construction in every branch, so any value a subclass constructor gave these
        // fields is replaced. title starts equal to name, and title2 is the same for all types.
        this.type = type
        name = nameOf(type)
        title = name
        title2 = "工作记录"
        date.format = "yyyy-MM-dd"
        time.format = "HH:mm"
        weekday.prefix = "星期"
        time.label = "时间"
        date.label = "日期"
        location.label = "地点"
        longLat.label = "经纬度"
        altitude.label = "海拔"
        weather.label = "天气"
        remark.label = "备注"
    }

    /** The templates of one category (fresh instances), or none for an unknown category. */
    fun templatesOf(category: String): MutableList<TemplateData> =
        categories[category].orEmpty().mapTo(ArrayList()) { templateOf(it) }

    // The same catalogue under the names other screens call it by.
    fun commonTemplate() = defaultTemplate()

    /** The template of this type as the chooser holds it: the user's saved edits, or the new one of a type never used. */
    fun map(type: TemplateType) = TemplateRepository.categories.flatMap { it.templates }.first { it.type == type }
    // The overload that takes a type is templateOf itself; the one without a type gives NORMAL1.
    fun defaultTemplate(type: TemplateType) = templateOf(type)
}
