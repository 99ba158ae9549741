/*
 * Holds the state shared by watermark templates: type, names, scale and a fixed set of content
 * items for date, time, weekday, location, coordinates, altitude, weather and remark. Subclasses
 * add their own editable items as extra properties. buildEditItems looks at type and hands the
 * template to an EditItemFactory builder, which picks the items the editor lists. The longitude
 * and latitude helpers merge the two coordinate items into one display string, also consulting
 * LocationCache.
 */
package com.syderia.camera.core.repo.data

import androidx.annotation.DrawableRes
import com.syderia.camera.R
import com.syderia.camera.core.ui.widget.template.BaseTemplateWidget
import java.io.Serializable
import support.EditItemFactory
import braveto.LocationCache
import util.ScaleUtils

/**
 * 水印模板基类
 */
open class TemplateData : Serializable {

    /**
     * Type is the only input buildEditItems switches on, so a subclass that changes it also
     * changes which editor items are built.
     */
    var type = TemplateType.NORMAL1

    @DrawableRes
    var thumbnailResId = R.drawable.ic_thumbnail_normal1

    var name = ""

    var title = ""

    var title2 = ""

    /**
     * Read through ScaleUtils under the widget's scale cache key, with 1.0f passed as the
     * fallback, each time an instance is constructed.
     */
    var scale = ScaleUtils.getScale(BaseTemplateWidget.SCALE_CACHE_KEY, 1.0f)

    /**
     * Date, time and weekday set canOff to false, while the other items below keep the ContentItem
     * default.
     */
    var date = DateContentItem().apply {
        editLabel = "日期"
        editMode = EditMode.DATE
        canOff = false
    }

    var time = TimeContentItem().apply {
        editLabel = "时间"
        editMode = EditMode.TIME
        canOff = false
    }

    var weekday = WeekdayContentItem().apply {
        canOff = false
    }

    var location = LocationContentItem().apply {
        defaultShow = "点击确认位置信息"
        editLabel = "地点"
        editMode = EditMode.LOCATE
    }

    /**
     * Longitude, latitude and longLat all share EditMode.LONG_LAT.
     */
    var longitude = LongitudeContentItem().apply {
        defaultShow = "点击编辑内容"
        editLabel = "经度"
        editMode = EditMode.LONG_LAT
    }

    var latitude = LatitudeContentItem().apply {
        defaultShow = "点击编辑内容"
        editLabel = "纬度"
        editMode = EditMode.LONG_LAT
    }

    /**
     * Receives the same longitude and latitude objects created above. If either var is reassigned
     * later, longLat still holds the references it was given.
     */
    var longLat = LongLatContentItem(longitude, latitude).apply {
        defaultShow = "点击编辑内容"
        editLabel = "经纬度"
        editMode = EditMode.LONG_LAT
    }

    var altitude = AltitudeContentItem().apply {
        defaultShow = "点击编辑内容"
        editLabel = "海拔"
        editMode = EditMode.ALTITUDE
    }

    /**
     * Weather uses the INPUT edit mode, like remark, even though its prompt asks the user to
     * confirm.
     */
    var weather = WeatherContentItem().apply {
        defaultShow = "点击确认天气信息"
        editLabel = "天气"
        editMode = EditMode.INPUT
    }

    var remark = ContentItem().apply {
        defaultShow = "点击编辑内容"
        editLabel = "备注"
        editMode = EditMode.INPUT
    }

    /**
     * The when is an exhaustive expression over TemplateType with no else branch, so a new enum
     * value will not compile until it is mapped here. For example, SBXJ goes to sbxjItems(this),
     * while many types share defaultItems.
     */
    fun buildEditItems(): List<ContentItem> {
        return when (type) {
            TemplateType.NORMAL1,
            TemplateType.NORMAL2 -> EditItemFactory.normalItems(this)
            TemplateType.NORMAL3 -> EditItemFactory.normal3Items(this)
            TemplateType.NORMAL4,
            TemplateType.DKQD -> EditItemFactory.defaultItems(this)
            TemplateType.CALENDAR -> EditItemFactory.calendarItems(this)
            TemplateType.NORMAL5 -> EditItemFactory.normal5Items(this)
            TemplateType.DK -> EditItemFactory.dkItems(this)
            TemplateType.XCPZ1,
            TemplateType.XCPZ2 -> EditItemFactory.xcpz12Items(this)
            TemplateType.XCPZ3 -> EditItemFactory.xcpz3Items(this)
            TemplateType.NICK -> EditItemFactory.nickItems(this)
            TemplateType.XJZQ1 -> EditItemFactory.xjzq1Items(this)
            TemplateType.XJZQ2 -> EditItemFactory.xjzq2Items(this)
            TemplateType.XJZQ3 -> EditItemFactory.defaultItems(this)
            TemplateType.XJZQ4 -> EditItemFactory.xjzq4Items(this)
            TemplateType.XJZQ5 -> EditItemFactory.xjzq5Items(this)
            TemplateType.XJZQ6 -> EditItemFactory.xjzq6Items(this)
            TemplateType.SSSY -> EditItemFactory.sssyItems(this)
            TemplateType.KHBF -> EditItemFactory.khbfItems(this)
            TemplateType.XCPZ4,
            TemplateType.ZQJL,
            TemplateType.DK2,
            TemplateType.KQDK,
            TemplateType.SSJC,
            TemplateType.PD,
            TemplateType.CG,
            TemplateType.SG,
            TemplateType.SBDK,
            TemplateType.XD,
            TemplateType.XMXJ,
            TemplateType.LXJL,
            TemplateType.GZJL1,
            TemplateType.GZJL3,
            TemplateType.GZJL4,
            TemplateType.GZJL5,
            TemplateType.GZJL6 -> EditItemFactory.defaultItems(this)
            TemplateType.RCWS -> EditItemFactory.rcwsItems(this)
            TemplateType.GZJL2 -> EditItemFactory.gzjl2Items(this)
            TemplateType.XCJL -> EditItemFactory.xcjlItems(this)
            TemplateType.JFGL -> EditItemFactory.jfglItems(this)
            TemplateType.WGHJC -> EditItemFactory.wghjcItems(this)
            TemplateType.ZDYWZ -> EditItemFactory.zdywzItems(this)
            TemplateType.BDXJ -> EditItemFactory.bdxjItems(this)
            TemplateType.SBXJ -> EditItemFactory.sbxjItems(this)
            TemplateType.XCJC -> EditItemFactory.xcjcItems(this)
            TemplateType.XFXJ -> EditItemFactory.xfxjItems(this)
            TemplateType.HWJL -> EditItemFactory.hwjlItems(this)
            TemplateType.GZWX -> EditItemFactory.gzwxItems(this)
            TemplateType.GCJL -> EditItemFactory.gcjlItems(this)
            TemplateType.JSXM -> EditItemFactory.jsxmItems(this)
            // Only these sixteen types call a builder that is not passed this, so their list
            // cannot depend on this template's fields.
            TemplateType.NEW_YEAR_1,
            TemplateType.NEW_YEAR_2,
            TemplateType.NEW_YEAR_3,
            TemplateType.NEW_YEAR_4,
            TemplateType.NEW_YEAR_5,
            TemplateType.NEW_YEAR_6,
            TemplateType.NEW_YEAR_7,
            TemplateType.NEW_YEAR_8,
            TemplateType.NEW_YEAR_9,
            TemplateType.NEW_YEAR_10,
            TemplateType.NEW_YEAR_11,
            TemplateType.NEW_YEAR_12,
            TemplateType.NEW_YEAR_13,
            TemplateType.NEW_YEAR_14,
            TemplateType.NEW_YEAR_15,
            TemplateType.NEW_YEAR_16 -> EditItemFactory.newYearItems()
            // Later new-year types reuse existing builders: 17 and 20 use normal5Items, and 18 and
            // 19 use defaultItems.
            TemplateType.NEW_YEAR_17,
            TemplateType.NEW_YEAR_20 -> EditItemFactory.normal5Items(this)
            TemplateType.NEW_YEAR_18,
            TemplateType.NEW_YEAR_19 -> EditItemFactory.defaultItems(this)
        }
    }

    /**
     * True when either coordinate item reports that it shows.
     */
    fun gainLongLatShow(): Boolean {
        return longitude.gainShow() || latitude.gainShow()
    }

    /**
     * The coordinates are shown once either item counts as edited, which the longitude item does
     * whenever its cache has a value, or once LocationCache.coordinates is non-empty.
     */
    fun gainLongLatShowValue(): String {
        if (longitude.gainIsEdited() ||
            latitude.gainIsEdited() ||
            LocationCache.coordinates.isNotEmpty()
        ) {
            return gainLongLatValue()
        }
        // This is the same prompt text as longLat's defaultShow.
        return "点击编辑内容"
    }

    fun gainLongLatValue(): String {
        // An unedited longitude falls back to LocationCache.longitude, so lon can be non-empty
        // without user input.
        val lon = longitude.gainValue()
        val lat = latitude.gainValue()
        if (longitude.gainIsEdited() ||
            latitude.gainIsEdited() ||
            lon.isNotEmpty() ||
            lat.isNotEmpty()
        ) {
            // Joined with a comma and no space. For example, lon "120.1" with an empty lat gives
            // "120.1,".
            return "$lon,$lat"
        }
        // Reached only when nothing counts as edited and both values are empty, so the result is
        // never a lone comma.
        return ""
    }
}
