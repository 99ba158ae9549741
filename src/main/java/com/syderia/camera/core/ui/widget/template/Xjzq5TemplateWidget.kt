/*
 * Fills a template with a stroked title, a head line for glr and up to four label-and-value rows
 * for location, xjlx, wydw and xqmc. Each row is switched as a unit: when its field's gainShow()
 * is true, its label, value and any divider are shown, and the label text is the field's label
 * followed by a full-width colon; otherwise they are hidden. Location is handled for any
 * TemplateData. glr, xjlx, wydw and xqmc are read only when data is an XjzqTemplate, so for other
 * types those views keep their previous text and visibility.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.setInvisible as invisible
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.XjzqTemplate
import com.syderia.camera.core.ui.widget.StrokeTextView
import kotlin.jvm.JvmOverloads

/**
 * 巡检专区模板
 */
class Xjzq5TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_xjzq5

    private val titleView = bindView<StrokeTextView>(R.id.tv_title)
    private val tvTitle get() = titleView.value

    private val jlrView = bindView<TextView>(R.id.tv_jlr)
    private val tvJlr get() = jlrView.value

    private val xjlxLabelView = bindView<TextView>(R.id.tv_xjlx_label)
    private val tvXjlxLabel get() = xjlxLabelView.value
    private val xjlxView = bindView<TextView>(R.id.tv_xjlx)
    private val tvXjlx get() = xjlxView.value

    private val locationLabelView = bindView<TextView>(R.id.tv_location_label)
    private val tvLocationLabel get() = locationLabelView.value
    private val locationView = bindView<TextView>(R.id.tv_location)
    private val tvLocation get() = locationView.value

    private val wydwLabelView = bindView<TextView>(R.id.tv_wydw_label)
    private val tvWydwLabel get() = wydwLabelView.value
    private val wydwView = bindView<TextView>(R.id.tv_wydw)
    private val tvWydw get() = wydwView.value

    private val xqmcLabelView = bindView<TextView>(R.id.tv_xqmc_label)
    private val tvXqmcLabel get() = xqmcLabelView.value
    private val xqmcView = bindView<TextView>(R.id.tv_xqmc)
    private val tvXqmc get() = xqmcView.value

    /**
     * Each divider goes with one row and is toggled with it: vHeadDivider with glr, vDivider1 with
     * xjlx, vDivider2 with location and vDivider3 with wydw. The xqmc row has no divider.
     */
    private val headDividerView = bindView<View>(R.id.v_head_divider)
    private val vHeadDivider get() = headDividerView.value
    private val divider1View = bindView<View>(R.id.v_divider_1)
    private val vDivider1 get() = divider1View.value
    private val divider2View = bindView<View>(R.id.v_divider_2)
    private val vDivider2 get() = divider2View.value
    private val divider3View = bindView<View>(R.id.v_divider_3)
    private val vDivider3 get() = divider3View.value

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tvTitle.text = data.title

        // 地点
        if (data.location.gainShow()) {
            tvLocationLabel.show()
            tvLocation.show()
            vDivider2.show()
            // The label gets a full-width colon, so a label X is shown as "X：" before the value.
            tvLocationLabel.text = "${data.location.label}："
            tvLocation.text = data.location.gainShowValue()
        } else {
            tvLocationLabel.hide()
            tvLocation.hide()
            vDivider2.hide()
        }

        // The rows below depend on fields that only XjzqTemplate carries. If this check fails,
        // those rows are not reset.
        if (data is XjzqTemplate) {
            if (data.glr.gainShow()) {
                tvJlr.text = data.glr.gainShowValue()
                vHeadDivider.show()
            } else {
                // Unlike the other rows, glr is not hidden: its text is emptied and its divider
                // uses setInvisible instead of setGone. The head view therefore stays in place
                // whether or not glr is shown.
                tvJlr.text = ""
                vHeadDivider.invisible()
            }

            // 巡检类型
            if (data.xjlx.gainShow()) {
                tvXjlxLabel.show()
                tvXjlx.show()
                vDivider1.show()
                tvXjlxLabel.text = "${data.xjlx.label}："
                tvXjlx.text = data.xjlx.gainShowValue()
            } else {
                tvXjlxLabel.hide()
                tvXjlx.hide()
                vDivider1.hide()
            }
            // 物业单位
            if (data.wydw.gainShow()) {
                tvWydwLabel.show()
                tvWydw.show()
                vDivider3.show()
                tvWydwLabel.text = "${data.wydw.label}："
                tvWydw.text = data.wydw.gainShowValue()
            } else {
                tvWydwLabel.hide()
                tvWydw.hide()
                vDivider3.hide()
            }
            // 小区名称
            if (data.xqmc.gainShow()) {
                tvXqmcLabel.show()
                tvXqmc.show()
                tvXqmcLabel.text = "${data.xqmc.label}："
                tvXqmc.text = data.xqmc.gainShowValue()
            } else {
                tvXqmcLabel.hide()
                tvXqmc.hide()
            }
        }
    }
}
