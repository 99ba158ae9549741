/*
 * Fills the nickname template layout from a TemplateData. bindData always writes time and
 * date-plus-weekday as label：value lines. It then shows or hides the location, longitude/latitude
 * and nickname lines according to their show checks, and reads the nickname only when the data is
 * a NickTemplate.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.setGone as gone
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.setVisible as visible
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.NickTemplate
import com.syderia.camera.core.repo.data.TemplateData

/**
 * 带用户昵称的模板
 */
class NickTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    private val tvTime by bindView<TextView>(R.id.tv_time)
    private val tvDateWeekday by bindView<TextView>(R.id.tv_date_weekday)
    private val tvLocation by bindView<TextView>(R.id.tv_location)
    private val tvLongLat by bindView<TextView>(R.id.tv_long_lat)
    private val tvNick by bindView<TextView>(R.id.tv_nick)
    override fun getLayoutRes(): Int = R.layout.layout_template_nick


    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        // Each line joins label and value with a full-width colon, so label L and value V render
        // as "L：V".
        tvTime.text = "${data.time.label}：${data.time.gainShowValue()}"
        tvDateWeekday.text =
            "${data.date.label}：${data.date.gainShowValue()} ${data.weekday.gainShowValue()}"
        // Both branches set visibility, so if bindData runs again with different data, a view
        // hidden by an earlier call is made visible again.
        if (data.location.gainShow()) {
            tvLocation.visible()
            tvLocation.text = "${data.location.label}：${data.location.gainShowValue()}"
        } else {
            tvLocation.gone()
        }
        // Visibility comes from data.gainLongLatShow() and the text from
        // data.gainLongLatShowValue(), not from the longLat field itself; only the label is read
        // from longLat.
        if (data.gainLongLatShow()) {
            tvLongLat.visible()
            tvLongLat.text = "${data.longLat.label}：${data.gainLongLatShowValue()}"
        } else {
            tvLongLat.gone()
        }
        // For any other TemplateData subtype tvNick is not touched, so it keeps whatever
        // visibility and text it already had.
        if (data is NickTemplate) {
            data.nick.apply {
                if (gainShow()) {
                    tvNick.visible()
                    tvNick.text = "${label}：${gainShowValue()}"
                } else {
                    tvNick.gone()
                }
            }
        }
    }
}
