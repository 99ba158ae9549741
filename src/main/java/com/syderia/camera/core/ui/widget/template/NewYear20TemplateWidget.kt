/*
 * Renders the 2020 New Year watermark with the same binding as the 2017 template: time, date and
 * weekday each go into their own text view. Only the layout from getLayoutRes differs, and no view
 * is ever hidden here.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.id as findViewLazy
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

/**
 * 2020新年 水印模板
 */
class NewYear20TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val tvTime by findViewLazy<TextView>(R.id.tv_time)
    private val tvDate by findViewLazy<TextView>(R.id.tv_date)
    private val tvWeekday by findViewLazy<TextView>(R.id.tv_weekday)

    override fun bindData(data: TemplateData) {
        tvTime.text = data.time.gainShowValue()
        tvDate.text = data.date.gainShowValue()
        tvWeekday.text = data.weekday.gainShowValue()
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_newyear20
    }

}
