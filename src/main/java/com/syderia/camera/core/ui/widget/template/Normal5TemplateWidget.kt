/*
 * Fills the normal5 layout with only the time and date display values from TemplateData. It has no
 * location row, so any location show setting has no effect on this template.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.id as lazyFindView
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import kotlin.jvm.JvmOverloads

/**
 * 时间、日期
 */
class Normal5TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_normal5
    private val timeView: TextView by lazyFindView(R.id.tv_time)
    private val dateView: TextView by lazyFindView(R.id.tv_date)

    /**
     * Both fields are overwritten on every bind, so nothing from an earlier bind is kept.
     */
    override fun bindData(data: TemplateData) {
        timeView.text = data.time.gainShowValue()
        dateView.text = data.date.gainShowValue()
    }
}
