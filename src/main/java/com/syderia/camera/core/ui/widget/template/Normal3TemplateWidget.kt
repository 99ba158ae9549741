/*
 * Fills the third normal template, which adds longitude/latitude and weather. bindData writes time
 * as a bare value and date as a label：value line on every bind. It then shows or hides location,
 * longitude/latitude, weather and remark, each as label：value, according to its show check.
 * Weekday is not bound by this widget.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

/**
 * 有经纬度、有天气
 */
class Normal3TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    private val tvTime by bindView<TextView>(R.id.tv_time)
    private val tvDate by bindView<TextView>(R.id.tv_date)
    private val tvLocation by bindView<TextView>(R.id.tv_location)
    private val tvLongLat by bindView<TextView>(R.id.tv_long_lat)
    private val tvWeather by bindView<TextView>(R.id.tv_weather)
    private val tvRemark by bindView<TextView>(R.id.tv_remark)

    override fun getLayoutRes(): Int = R.layout.layout_template_normal3


    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        // Time alone is written without its label, unlike every other line in this method.
        tvTime.text = data.time.gainShowValue()
        tvDate.text = "${data.date.label}：${data.date.gainShowValue()}"

        if (data.location.gainShow()) {
            tvLocation.visible()
            tvLocation.text = "${data.location.label}：${data.location.gainShowValue()}"
        } else {
            tvLocation.gone()
        }
        // The shown state and the value come from data.gainLongLatShow() and
        // data.gainLongLatShowValue(), while the label comes from data.longLat.
        if (data.gainLongLatShow()) {
            tvLongLat.visible()
            tvLongLat.text = "${data.longLat.label}：${data.gainLongLatShowValue()}"
        } else {
            tvLongLat.gone()
        }
        if (data.weather.gainShow()) {
            tvWeather.visible()
            tvWeather.text = "${data.weather.label}：${data.weather.gainShowValue()}"
        } else {
            tvWeather.gone()
        }
        // Remark carries its label here, whereas the other normal templates write the bare remark
        // value.
        if (data.remark.gainShow()) {
            tvRemark.visible()
            tvRemark.text = "${data.remark.label}：${data.remark.gainShowValue()}"
        } else {
            tvRemark.gone()
        }
    }

}
