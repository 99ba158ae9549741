/*
 * Binds a template with separate time and date-weekday lines plus a location line marked by an
 * icon. bindData sets the title and both time lines unconditionally. It then shows or hides the
 * location icon and text together, based on data.location.gainShow(). getLayoutRes returns the
 * layout holding the five view ids.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as hideView
import com.lib.base.util.ktx.setVisible as showView
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

class Gzjl4TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val titleView: TextView by bindView(R.id.tv_title)
    private val timeView: TextView by bindView(R.id.tv_time)
    private val dateWeekdayView: TextView by bindView(R.id.tv_date_weekday)
    private val locationView: TextView by bindView(R.id.tv_location)
    /**
     * Location marker image. Its visibility is always switched together with locationView's.
     */
    private val locationTagView: ImageView by bindView(R.id.iv_location_tag)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        timeView.text = data.time.gainShowValue()
        // Date value A and weekday B become "A B", and the space is added even if either part is
        // empty.
        dateWeekdayView.text = data.date.gainShowValue() + " " + data.weekday.gainShowValue()

        // Both branches touch the icon and the text, so neither can end up visible without the
        // other.
        if ( data.location.gainShow()) {
            locationTagView.showView()
            locationView.showView()
            locationView.text = data.location.gainShowValue()
        } else {
            locationTagView.hideView()
            locationView.hideView()
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_template_gzjl4
}
