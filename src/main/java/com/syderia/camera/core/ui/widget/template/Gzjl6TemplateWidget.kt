/*
 * Fills a fixed template layout with a title, time, date and optional location from a
 * TemplateData, overriding the bindData and getLayoutRes hooks of BaseTemplateWidget. Views are
 * looked up by id from that layout through the bindView delegate, and the location row is shown or
 * removed together with its icon.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

class Gzjl6TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val tv_title: TextView by bindView(R.id.tv_title)
    private val tv_time: TextView by bindView(R.id.tv_time)
    private val tv_date: TextView by bindView(R.id.tv_date)
    private val tv_location: TextView by bindView(R.id.tv_location)
    private val iv_location_tag: ImageView by bindView(R.id.iv_location_tag)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tv_title.text = data.title
        // Time and date get their display values alone, with no label prefix.
        tv_time.text = data.time.gainShowValue()
        tv_date.text = data.date.gainShowValue()
        // Icon and text switch together; when the location is hidden, only visibility changes and
        // the previous location text stays on the view.
        if (data.location.gainShow()) {
            iv_location_tag.visible()
            tv_location.visible()

            tv_location.text = data.location.gainShowValue()
        } else {
            iv_location_tag.gone()
            tv_location.gone()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_gzjl6
    }
}
