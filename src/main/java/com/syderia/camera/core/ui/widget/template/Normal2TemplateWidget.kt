/*
 * Fills the second normal template, which puts date and weekday in one view. bindData always
 * writes time and the combined date line. It then shows or hides location and remark by their
 * gainShow checks, writing every value without its label.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

/**
 * 日期、星期合并
 */
class Normal2TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    private val tvTime by bindView<TextView>(R.id.tv_time)
    private val tvDateWeekday by bindView<TextView>(R.id.tv_date_weekday)
    private val tvLocation by bindView<TextView>(R.id.tv_location)
    private val tvRemark by bindView<TextView>(R.id.tv_remark)
    override fun getLayoutRes(): Int = R.layout.layout_template_normal2


    override fun bindData(data: TemplateData) {
        tvTime.text = data.time.gainShowValue()
        // The two values are joined with one space, so date D and weekday W give "D W". Neither
        // part is checked with gainShow, so both are written on every bind.
        tvDateWeekday.text = "${data.date.gainShowValue()} ${data.weekday.gainShowValue()}"
        // Both branches set visibility, so a view hidden by an earlier bindData call is made
        // visible again when the new data shows it.
        if (data.location.gainShow()) {
            tvLocation.visible()
            tvLocation.text = data.location.gainShowValue()
        } else {
            tvLocation.gone()
        }
        if (data.remark.gainShow()) {
            tvRemark.visible()
            tvRemark.text = data.remark.gainShowValue()
        } else {
            tvRemark.gone()
        }
    }

}
