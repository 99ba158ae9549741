/*
 * Shows only the month and day taken from the template's date value, in two separate views.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.lib.base.util.ktx.id as viewById
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

import dravetra.DateUtils

class CalendarTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?= null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val monthView: TextView by viewById(R.id.tv_date_month)

    private val dayView: TextView by viewById(R.id.tv_date_day)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        // The shown date text is parsed back to a timestamp with the date field's own format, then
        // reformatted; with the usual pattern letters, the seventh of March gives "3月" and "7".
        val timestamp = DateUtils.toTimestamp(data.date.gainShowValue(), data.date.format)
        val monthStr = DateUtils.getStringFromTimestamp(timestamp, "M月")
        val dayStr = DateUtils.getStringFromTimestamp(timestamp, "d")
        monthView.text = monthStr.toString()
        dayView.text = dayStr.toString()
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_calendar
    }
}
