/*
 * Fills the rcws layout from a TemplateData: the title, the date and the weekday in separate
 * views, and a location line that is shown or hidden from data.location.gainShow(). This template
 * has no time field.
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
 * 标题
 *
 * 日期+ 星期
 *
 * 地址按设置显示或隐藏
 */
class RcwsTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_rcws
    private val titleView: TextView by lazyFindView(R.id.tv_title)
    private val dateView: TextView by lazyFindView(R.id.tv_date)
    private val weekdayView: TextView by lazyFindView(R.id.tv_weekday)
    private val locationView: TextView by lazyFindView(R.id.tv_location)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        dateView.text = data.date.gainShowValue()
        // The weekday comes from its own data field, data.weekday. It is not derived from the
        // date, so the two can disagree if the data holds mismatched values.
        weekdayView.text = data.weekday.gainShowValue()

        // The text is assigned only in the shown branch, so a hidden location view keeps the text
        // from an earlier bind.
        if (data.location.gainShow()) {
            locationView.show()
            locationView.text = data.location.gainShowValue()
        } else {
            locationView.hide()
        }
    }
}
