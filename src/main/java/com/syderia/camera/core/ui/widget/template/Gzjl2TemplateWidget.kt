/*
 * Renders a labelled variant of the template, in which every line except the titles is written as
 * a field's label, a full-width colon and its shown value. bindData always sets the titles and the
 * date-time line, and toggles location on data.location.gainShow(). Only when data is a
 * GzjlTemplate does it also toggle the xlnr and remark lines. For other TemplateData those two
 * views are left untouched.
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
import com.syderia.camera.core.repo.data.GzjlTemplate
import com.syderia.camera.core.repo.data.TemplateData

class Gzjl2TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val titleView: TextView by bindView(R.id.tv_title)
    private val title2View: TextView by bindView(R.id.tv_title_2)
    private val dateTimeView: TextView by bindView(R.id.tv_date_time)
    private val locationView: TextView by bindView(R.id.tv_location)
    private val xlnrView: TextView by bindView(R.id.tv_xlnr)
    private val remarkView: TextView by bindView(R.id.tv_remark)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        titleView.text = data.title
        title2View.text = data.title2
        // The time field's label heads the whole line, so label X, date A and time B give "X：A B".
        dateTimeView.text =
            data.time.label + "：" + data.date.gainShowValue() + " " + data.time.gainShowValue()

        if (data.location.gainShow()) {
            locationView.showView()
            // The view is made visible before its text is set, and the label prefix is only
            // written when gainShow() is true.
            locationView.text = data.location.label + "：" + data.location.gainShowValue()
        } else {
            locationView.hideView()
        }
        // The is-check smart-casts data so that xlnr and remark can be read. Skipping it leaves
        // both views with whatever visibility and text they had from a previous bind.
        if ( data is GzjlTemplate) {
            if ( data.xlnr.gainShow()) {
                xlnrView.showView()
                xlnrView.text = data.xlnr.label + "：" + data.xlnr.gainShowValue()
            } else {
                xlnrView.hideView()
            }
            // The remark line follows the same rule as xlnr: it is shown with its label prefix
            // only when its gainShow() is true.
            if ( data.remark.gainShow()) {
                remarkView.showView()
                remarkView.text = data.remark.label + "：" + data.remark.gainShowValue()
            } else {
                remarkView.hideView()
            }
        }

    }

    override fun getLayoutRes(): Int = R.layout.layout_template_gzjl2
}
