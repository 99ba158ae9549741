/*
 * Renders a template with a title, a combined date-time line, an optional location, and three
 * optional fields that only GzwxTemplate carries. Each optional row follows one pattern: if
 * gainShow() is true, the view is made visible and filled as label, full-width colon, value;
 * otherwise it is set gone.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.GzwxTemplate
import com.syderia.camera.core.repo.data.TemplateData

class GzwxTemplateWidget@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val tv_title: TextView by bindView(R.id.tv_title)
    private val tv_date: TextView by bindView(R.id.tv_date)
    private val tv_location: TextView by bindView(R.id.tv_location)
    private val tv_wxr: TextView by bindView(R.id.tv_wxr)
    private val tv_wxnr: TextView by bindView(R.id.tv_wxnr)
    private val tv_wydw: TextView by bindView(R.id.tv_wydw)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tv_title.text = data.title
        // Date and time share one line under the date's label, in the order label, colon, date
        // value, a space, then time value; the time's own label is not used.
        tv_date.text =
            "${data.date.label}：${data.date.gainShowValue()} ${data.time.gainShowValue()}"
        if (data.location.gainShow()) {
            tv_location.visible()

            tv_location.text = "${data.location.label}：${data.location.gainShowValue()}"
        } else {
            tv_location.gone()
        }

        // For any other TemplateData type this block is skipped, so these three views keep
        // whatever visibility and text the layout or an earlier bind gave them.
        if (data is GzwxTemplate){
            if (data.wxr.gainShow()){
                tv_wxr.visible()
                tv_wxr.text = "${data.wxr.label}：${data.wxr.gainShowValue()}"
            }else{
                tv_wxr.gone()
            }
            if (data.wxnr.gainShow()){
                tv_wxnr.visible()
                tv_wxnr.text = "${data.wxnr.label}：${data.wxnr.gainShowValue()}"
            }else{
                tv_wxnr.gone()
            }
            if (data.wydw.gainShow()){
                tv_wydw.visible()
                tv_wydw.text = "${data.wydw.label}：${data.wydw.gainShowValue()}"
            }else{
                tv_wydw.gone()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_gzwx
    }
}
