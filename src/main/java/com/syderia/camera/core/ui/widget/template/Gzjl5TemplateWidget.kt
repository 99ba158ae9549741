/*
 * Binds a template in which time, date and weekday each get their own text view instead of being
 * concatenated, so no lint suppression for concatenated setText is needed. Only the location line
 * is optional. bindData shows it with its value when data.location.gainShow() is true and hides it
 * otherwise. getLayoutRes names the layout for these ids.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as hideView
import com.lib.base.util.ktx.setVisible as showView
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

class Gzjl5TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val titleView: TextView by bindView(R.id.tv_title)
    private val timeView: TextView by bindView(R.id.tv_time)
    private val dateView: TextView by bindView(R.id.tv_date)
    private val weekdayView: TextView by bindView(R.id.tv_weekday)
    private val locationView: TextView by bindView(R.id.tv_location)

    /**
     * 绑定模板数据
     *
     * @param data 模板数据
     */
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        timeView.text = data.time.gainShowValue()
        dateView.text = data.date.gainShowValue()
        // Weekday is set unconditionally, just like time and date.
        weekdayView.text = data.weekday.gainShowValue()

        if ( data.location.gainShow()) {
            locationView.showView()
            locationView.text = data.location.gainShowValue()
        } else {
            locationView.hideView()
        }

    }

    override fun getLayoutRes(): Int = R.layout.layout_template_gzjl5
}
