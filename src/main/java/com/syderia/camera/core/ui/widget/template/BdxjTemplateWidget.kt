/*
 * Fills one template layout with title, time, date and location, plus a second header value for
 * XjzqTemplate data. The location icon and text are shown or hidden as a pair, and the base class
 * adds extra rows and scaling afterwards.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.setInvisible as invisible
import com.lib.base.util.ktx.id as viewById
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.XjzqTemplate

class BdxjTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val titleView: TextView by viewById(R.id.tv_title)
    private val timeView: TextView by viewById(R.id.tv_time)
    private val dateView: TextView by viewById(R.id.tv_date)
    private val locationTagView: ImageView by viewById(R.id.iv_location_tag)
    private val locationView: TextView by viewById(R.id.tv_location)

    private val xjrView: TextView by viewById(R.id.tv_xjr)
    private val headDividerView: View by viewById(R.id.v_head_divider)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        timeView.text = data.time.gainShowValue()
        dateView.text = data.date.gainShowValue()

        // The tag icon and text follow the same switch, so the icon never shows without a
        // location.
        if (data.location.gainShow()) {
            locationTagView.visible()
            locationView.visible()
            locationView.text = data.location.gainShowValue()
        } else {
            locationTagView.gone()
            locationView.gone()
        }

        // Other template types leave xjrView and the divider as inflated or as an earlier bind
        // left them. When glr is off, both are hidden with invisible rather than gone and the text
        // is cleared.
        if (data is XjzqTemplate) {
            if (data.glr.gainShow()) {
                headDividerView.visible()
                xjrView.visible()
                xjrView.text = data.glr.gainShowValue()
            } else {
                headDividerView.invisible()
                xjrView.invisible()
                xjrView.text = ""
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_bdxj
    }
}
