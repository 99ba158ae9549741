/*
 * Fills a template layout with a fixed header image, the title, one combined date and time line
 * and an optional location. Extra rows and scaling come from the base class.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.id as viewById
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

class CgTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val headBgView: ImageView by viewById(R.id.iv_head_bg)
    private val titleView: TextView by viewById(R.id.tv_title)
    private val dateTimeView: TextView by viewById(R.id.tv_date_time)
    private val locationView: TextView by viewById(R.id.tv_location)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        // Set on every bind, so the header image is the same whatever the data holds.
        headBgView.setImageResource(R.drawable.ic_cg_head_bg)
        titleView.text = data.title
        // Date and time share one view, joined by a single space, so a date value D and time value
        // T read "D T".
        dateTimeView.text = "${data.date.gainShowValue()} ${data.time.gainShowValue()}"
        if (data.location.gainShow()) {
            locationView.visible()
            locationView.text = data.location.gainShowValue()
        } else {
            // Unlike the other templates, this one has no separate location icon to hide along
            // with the text.
            locationView.gone()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_cgpd
    }
}
