/*
 * Fills a template overlay from TemplateData with a title, a second title, a combined
 * date-and-time line and an optional location line. bindData writes the two titles and the
 * date-time text on every call. Only the location view changes visibility: it is shown with its
 * value when data.location.gainShow() is true and hidden otherwise, so a location from an earlier
 * bind disappears.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import kotlin.jvm.JvmOverloads

/**
 * 巡检专区模板
 */
class Xjzq3TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_xjzq3

    /**
     * Each view is kept in a bindView holder, and the matching getter reads it through value, so
     * bindData works only with the getters.
     */
    private val titleView = bindView<TextView>(R.id.tv_title)
    private val tvTitle get() = titleView.value
    private val titleTwoView = bindView<TextView>(R.id.tv_title_2)
    private val tvTitle2 get() = titleTwoView.value

    private val dateTimeView = bindView<TextView>(R.id.tv_date_time)
    private val tvDateTime get() = dateTimeView.value
    private val locationView = bindView<TextView>(R.id.tv_location)
    private val tvLocation get() = locationView.value

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tvTitle.text = data.title
        tvTitle2.text = data.title2
        // Date and time are joined by one space and written without checking gainShow(), unlike
        // location; a date D and time 08:30 give "D 08:30".
        tvDateTime.text = "${data.date.gainShowValue()} ${data.time.gainShowValue()}"
        if (data.location.gainShow()) {
            tvLocation.show()
            tvLocation.text = data.location.gainShowValue()
        } else {
            tvLocation.hide()
        }
    }
}
