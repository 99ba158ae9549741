/*
 * Fills the sbdk layout from a TemplateData: the title, the time, the date and the weekday, each
 * in its own view, plus a location line that is shown or hidden from data.location.gainShow(). It
 * binds the same fields as the rcws template with time added.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.id as lazyFindView
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import kotlin.jvm.JvmOverloads

/**
 * 标题、时间
 *
 * 日期+ 星期
 *
 * 地址按设置显示或隐藏
 */
class SbdkTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_sbdk
    private val titleView: TextView by lazyFindView(R.id.tv_title)
    private val timeView: TextView by lazyFindView(R.id.tv_time)
    private val dateView: TextView by lazyFindView(R.id.tv_date)
    private val weekdayView: TextView by lazyFindView(R.id.tv_weekday)
    private val locationView: TextView by lazyFindView(R.id.tv_location)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        timeView.text = data.time.gainShowValue()
        dateView.text = data.date.gainShowValue()
        // The weekday is read from data.weekday as given and is not computed from the date, so any
        // mismatch between the two comes from the data.
        weekdayView.text = data.weekday.gainShowValue()

        // Only the visibility changes when location is off. The old text is kept and appears again
        // if a later bind turns location on without setting new text first.
        if (data.location.gainShow()) {
            locationView.show()
            locationView.text = data.location.gainShowValue()
        } else {
            locationView.hide()
        }
    }
}
