/*
 * Binds a template that shows title, time, weekday and date as bare values, plus two labeled
 * optional rows that only HwjlTemplate data carries. The layout comes from getLayoutRes, and views
 * are found by id through the bindView delegate.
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
import com.syderia.camera.core.repo.data.HwjlTemplate
import com.syderia.camera.core.repo.data.TemplateData

class HwjlTemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val tv_title: TextView by bindView(R.id.tv_title)
    private val tv_time: TextView by bindView(R.id.tv_time)
    private val tv_weekday: TextView by bindView(R.id.tv_weekday)
    private val tv_date: TextView by bindView(R.id.tv_date)
    private val tv_hwry: TextView by bindView(R.id.tv_hwry)
    private val tv_dwmc: TextView by bindView(R.id.tv_dwmc)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tv_title.text = data.title
        // These four rows are never hidden here; each bind overwrites their text with the display
        // value alone.
        tv_time.text = data.time.gainShowValue()
        tv_weekday.text = data.weekday.gainShowValue()
        tv_date.text = data.date.gainShowValue()
        // For other data types the two optional rows are left untouched; for HwjlTemplate, each
        // row shows "label：value" or is set gone when gainShow() is false.
        if (data is HwjlTemplate) {
            if (data.hwry.gainShow()) {
                tv_hwry.visible()
                tv_hwry.text = "${data.hwry.label}：${data.hwry.gainShowValue()}"
            } else {
                tv_hwry.gone()
            }

            if (data.dwmc.gainShow()) {
                tv_dwmc.visible()
                tv_dwmc.text = "${data.dwmc.label}：${data.dwmc.gainShowValue()}"
            } else {
                tv_dwmc.gone()
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_hwjl
    }
}
