/*
 * Fills the first normal template. bindData writes time, date and weekday into separate views as
 * bare values with no labels. It then shows or hides the remark view and the location
 * icon-and-text pair according to their gainShow checks.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

/**
 * 正常模板类型
 */
class Normal1TemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    private val tvRemark by bindView<TextView>(R.id.tv_remark)
    private val tvTime by bindView<TextView>(R.id.tv_time)
    private val tvDate by bindView<TextView>(R.id.tv_date)
    private val tvWeekday by bindView<TextView>(R.id.tv_weekday)
    private val tvLocation by bindView<TextView>(R.id.tv_location)
    private val ivLocationTag by bindView<ImageView>(R.id.iv_location_tag)
    override fun getLayoutRes(): Int = R.layout.layout_template_normal1


    override fun bindData(data: TemplateData) {
        // Both branches set visibility, so if bindData runs again with different data, a view
        // hidden by an earlier call is made visible again.
        if (data.remark.gainShow()) {
            tvRemark.visible()
            tvRemark.text = data.remark.gainShowValue()
        } else {
            tvRemark.gone()
        }
        // Time, date and weekday are not checked with gainShow, so all three are written on every
        // bind.
        tvTime.text = data.time.gainShowValue()
        tvDate.text = data.date.gainShowValue()
        tvWeekday.text = data.weekday.gainShowValue()

        // The location icon and its text are toggled together in both branches, so this method
        // never leaves one shown while the other is hidden.
        if (data.location.gainShow()) {
            ivLocationTag.visible()
            tvLocation.visible()
            tvLocation.text = data.location.gainShowValue()
        } else {
            ivLocationTag.gone()
            tvLocation.gone()
        }
    }

}
