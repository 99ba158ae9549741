package braveto

import com.syderia.camera.core.repo.data.TemplateData
import udaudbudaudcud9udaudc.RecentTrimmer
import zalvitra.RecentRecords
import udcudcud9udaudaud9udcudbud9udc.TemplateGroup

/**
 * @description 模板仓库
 */
object TemplateRepository {

    const val CATEGORY_1 = "常用"
    const val CATEGORY_2 = "新年特辑"
    const val CATEGORY_3 = "巡检执勤"
    const val CATEGORY_4 = "工作记录"
    const val CATEGORY_5 = "考勤记录"
    /**
     * CATEGORY_6 names the recently used group. It is only present at index 0, and only once it
     * has entries.
     */
    const val CATEGORY_6 = "最新使用"

    /**
     * Built once at object init. The recent group is prepended only when recent records are
     * non-empty, so index 0 is not always CATEGORY_6.
     */
    val categories = arrayListOf(
        TemplateGroup(
            category = CATEGORY_1,
            arrayListOf(
            CollectionUtil.template1(), CollectionUtil.template2(), CollectionUtil.template3(),
            CollectionUtil.template4(), CollectionUtil.template5(), CollectionUtil.template6(),
            CollectionUtil.template7(), CollectionUtil.template8(), CollectionUtil.template9(),
            CollectionUtil.template10(), CollectionUtil.template11(), CollectionUtil.template12(),
            CollectionUtil.template13(), CollectionUtil.template14())
        ),
        TemplateGroup(
            category = CATEGORY_2,
            arrayListOf(
            CollectionUtil.template15(), CollectionUtil.template16(), CollectionUtil.template17(),
            CollectionUtil.template18(), CollectionUtil.template19(), CollectionUtil.template20(),
            CollectionUtil.template21(), CollectionUtil.template22(), CollectionUtil.template23(),
            CollectionUtil.template24(), CollectionUtil.template25(), CollectionUtil.template26(),
            CollectionUtil.template27(), CollectionUtil.template28(), CollectionUtil.template29(),
            CollectionUtil.template30(), CollectionUtil.template31(), CollectionUtil.template32(),
            CollectionUtil.template33(), CollectionUtil.template34())
        ),
        TemplateGroup(
            category = CATEGORY_3,
            arrayListOf(
            CollectionUtil.template35(), CollectionUtil.template36(), CollectionUtil.template37(),
            CollectionUtil.template38(), CollectionUtil.template39(), CollectionUtil.template40(),
            CollectionUtil.template41(), CollectionUtil.template42(), CollectionUtil.template43(),
            CollectionUtil.template44(), CollectionUtil.template45(), CollectionUtil.template46(),
            CollectionUtil.template47(), CollectionUtil.template48(), CollectionUtil.template49(),
            CollectionUtil.template50())
        ),
        TemplateGroup(
            category = CATEGORY_4,
            arrayListOf(
            CollectionUtil.template51(), CollectionUtil.template52(), CollectionUtil.template53(),
            CollectionUtil.template54(), CollectionUtil.template55(), CollectionUtil.template56(),
            CollectionUtil.template57(), CollectionUtil.template58(), CollectionUtil.template59(),
            CollectionUtil.template60(), CollectionUtil.template61(), CollectionUtil.template62(),
            CollectionUtil.template63(), CollectionUtil.template64(), CollectionUtil.template65(),
            CollectionUtil.template66())
        ),
        TemplateGroup(
            category = CATEGORY_5,
            arrayListOf(
            CollectionUtil.template67(), CollectionUtil.template68(), CollectionUtil.template69(),
            CollectionUtil.template70(), CollectionUtil.template71())
        )
    ).let { mutableList ->
        val recentTemplates = RecentRecords.getRecentTemplates()

        // Recently used templates come first, when there are any
        if (recentTemplates?.isNotEmpty() == true){
        mutableList.add(0, TemplateGroup(
            CATEGORY_6,
            ArrayList(recentTemplates)))
        }

        mutableList
    }

    /**
     * Returns the live list, so caller edits change categories. An unknown category yields a new
     * empty list, and edits to it are dropped.
     */
    fun getTemplates(category: String): MutableList<TemplateData> {
        return categories.find { it.category == category }?.templates ?: ArrayList()
    }

    fun replaceTemplate(data: TemplateData,category:String) {

        // Refresh the recent copy first so both groups end up holding the edited template.
        updateRecent(data)

        val templates = getTemplates(category)
        if (templates.isEmpty())
            return
        // Templates are matched by type. Only the first match is replaced, and data with no match
        // is ignored.
        val index = templates.indexOfFirst { it.type == data.type }
        if (index >= 0){
            templates[index] = data
        }
    }

    fun applyScale(scale: Float){
        categories.forEach {
            it.templates.forEach {
                it.scale = scale
            }
        }
    }

    fun updateRecent(data: TemplateData){
        val templates = getTemplates(CATEGORY_6)
        // With no recent group there is nothing to refresh; recordUsage creates the group.
        if (templates.isEmpty())
            return
        val index = templates.indexOfFirst{it.type == data.type}
        if (index >= 0){
            templates[index] = data
        }
    }

    fun recordUsage(category: String,data: TemplateData) {

        // The recent group may be missing after init, so it is created at index 0 and
        // categories[0] stays valid below.
        if (categories[0].category == CATEGORY_6){
            val templates = categories[0].templates
            val index = templates.indexOfFirst {
                it.type == data.type
            }
            // Drop the earlier entry of this type so it moves to the front instead of appearing
            // twice.
            if (index >= 0){
                templates.removeAt(index)
            }
        }else{
            categories.add(0, TemplateGroup(
                CATEGORY_6,
                arrayListOf()))
        }

        categories[0].templates.add(0, data)

        // Trimming runs only past 10 entries. For example, the 11th distinct type triggers
        // RecentTrimmer.
        if (categories[0].templates.size > 10){
            RecentTrimmer.trim(categories[0].templates)
        }

    }

}
