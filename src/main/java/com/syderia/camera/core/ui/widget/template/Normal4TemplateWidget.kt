/*
 * Fills the normal4 layout from a TemplateData: the time and date text, a separate day-of-month
 * number worked out from the date, and a location row of pin icon plus text that is shown or
 * hidden from data.location.gainShow(). Only bindData reads the data, and the views it writes are
 * resolved by id through lazyFindView.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.id as lazyFindView
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import kotlin.jvm.JvmOverloads
import dravetra.DateUtils

/**
 * 时间、日期及日期中的日，地址按设置显示或隐藏
 */
class Normal4TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_normal4
    private val timeView: TextView by lazyFindView(R.id.tv_time)
    private val dateView: TextView by lazyFindView(R.id.tv_date)
    private val dateNumberView: TextView by lazyFindView(R.id.tv_date_number)
    private val locationView: TextView by lazyFindView(R.id.tv_location)

    private val locationTagView: ImageView by lazyFindView(R.id.iv_location_tag)

    override fun bindData(data: TemplateData) {
        timeView.text = data.time.gainShowValue()
        dateView.text = data.date.gainShowValue()
        // The shown date text is parsed back using data.date.format and then reformatted with
        // pattern "d", which gives the day of the month with no padding, so the seventh day shows
        // as 7 and not 07.
        val number = DateUtils.formatWithPattern(
            DateUtils.parseTime(
                data.date.gainShowValue(),
                data.date.format
            ), "d"
        )
        dateNumberView.text = number
        // The tag icon and the text are toggled together. When hidden, the text is not cleared and
        // keeps whatever an earlier bind set.
        if (data.location.gainShow()) {
            locationTagView.show()
            locationView.show()
            locationView.text = data.location.gainShowValue()
        } else {
            locationTagView.hide()
            locationView.hide()
        }
    }
}
