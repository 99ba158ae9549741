/*
 * Fills a template with a title, an optional glr line, a day-period text taken from the time, the
 * time itself and a line joining date, weekday and an optional weather value. The title, time and
 * date lines are rewritten on every call. glr is handled only when data is an XjzqTemplate, so for
 * other TemplateData its view keeps the text and visibility it already had. The time string feeds
 * both the period text and the time view.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.navigation.DayPeriods
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.XjzqTemplate
import kotlin.jvm.JvmOverloads

/**
 * 巡检专区模板
 */
class Xjzq4TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_xjzq4

    private val titleView = bindView<TextView>(R.id.tv_title)
    private val tvTitle get() = titleView.value
    private val glrView = bindView<TextView>(R.id.tv_glr)
    private val tvGlr get() = glrView.value
    private val timeDescView = bindView<TextView>(R.id.tv_time_desc)
    private val tvTimeDesc get() = timeDescView.value
    private val timeView = bindView<TextView>(R.id.tv_time)
    private val tvTime get() = timeView.value
    private val dateWeekdayWeatherView = bindView<TextView>(R.id.tv_date_weekday_weather)
    private val tvDateWeekdayWeather get() = dateWeekdayWeatherView.value

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tvTitle.text = data.title
        // The smart cast to XjzqTemplate gives access to glr; other subtypes skip this block and
        // leave tvGlr unchanged.
        if (data is XjzqTemplate) {
            if (data.glr.gainShow()) {
                tvGlr.show()
                tvGlr.text = data.glr.gainShowValue()
            } else {
                tvGlr.hide()
            }
        }
        // The period text is worked out from the same string that tvTime shows, together with
        // data.time.format, so both views describe one time value.
        tvTimeDesc.text = DayPeriods.periodOfTime(data.time.gainShowValue(), data.time.format)
        tvTime.text = data.time.gainShowValue()
        // The leading space belongs to the weather piece. With date D, weekday W and weather shown
        // as Sunny, the line is "D W Sunny". With weather hidden it is "D W", with no trailing
        // space.
        val weatherShowValue =
            if (data.weather.gainShow()) " ${data.weather.gainShowValue()}" else ""
        tvDateWeekdayWeather.text =
            "${data.date.gainShowValue()} ${data.weekday.gainShowValue()}${weatherShowValue}"
    }
}
