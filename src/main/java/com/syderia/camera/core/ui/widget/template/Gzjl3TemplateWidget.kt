/*
 * Binds the shortest template variant: a title, a single date-then-time line and an optional
 * location line, with no second title or weekday. bindData reads everything from the passed
 * TemplateData, and getLayoutRes names the layout holding these three view ids.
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

class Gzjl3TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val titleView: TextView by bindView(R.id.tv_title)
    private val dateTimeView: TextView by bindView(R.id.tv_date_time)
    private val locationView: TextView by bindView(R.id.tv_location)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        // Date comes first, then time, separated by one space, so date A and time B give "A B".
        dateTimeView.text = data.date.gainShowValue() + " " + data.time.gainShowValue()

        // Hiding the view when gainShow() is false keeps a previous location from staying on
        // screen after a rebind.
        if ( data.location.gainShow()) {
            locationView.showView()
            locationView.text = data.location.gainShowValue()
        } else {
            locationView.hideView()
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_template_gzjl3
}
