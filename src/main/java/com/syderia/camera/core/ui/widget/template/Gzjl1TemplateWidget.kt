/*
 * Fills a template overlay widget from a TemplateData. bindData copies the two titles, the time
 * and a combined date-and-weekday line into text views, and shows or hides the location line
 * depending on data.location.gainShow(). getLayoutRes names the layout that these view ids belong
 * to.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as hideView
import com.lib.base.util.ktx.setVisible as showView
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

class Gzjl1TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val titleView: TextView by bindView(R.id.tv_title)
    private val title2View: TextView by bindView(R.id.tv_title_2)
    private val timeView: TextView by bindView(R.id.tv_time)
    private val dateWeekdayView: TextView by bindView(R.id.tv_date_weekday)
    private val locationView: TextView by bindView(R.id.tv_location)

    /**
     * Lint's SetTextI18n warning is suppressed because the date line is built by string
     * concatenation.
     */
    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        title2View.text = data.title2
        timeView.text = data.time.gainShowValue()
        // The two parts are joined with one space whatever they hold, so a date value A and
        // weekday B give "A B". The weekday has no visibility check here.
        dateWeekdayView.text = data.date.gainShowValue() + " " + data.weekday.gainShowValue()

        // When gainShow() is false the view is hidden, so a location shown by an earlier bind does
        // not stay on screen.
        if (data.location.gainShow()) {
            locationView.showView()
            locationView.text = data.location.gainShowValue()
        } else {
            locationView.hideView()
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_template_gzjl1
}
