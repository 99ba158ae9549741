/*
 * Fills the cgpd layout from a TemplateData: a fixed header background image, the title, one line
 * joining date and time, and a location line that is shown or hidden from
 * data.location.gainShow(). Only bindData writes to the views.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.id as lazyFindView
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import kotlin.jvm.JvmOverloads

/**
 *  顶部背景图、标题、日期时间，地址按设置显示或隐藏
 */
class PdTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {
    override fun getLayoutRes(): Int = R.layout.layout_template_cgpd
    private val headBgView: ImageView by lazyFindView(R.id.iv_head_bg)
    private val titleView: TextView by lazyFindView(R.id.tv_title)

    private val dateTimeView: TextView by lazyFindView(R.id.tv_date_time)

    private val locationView: TextView by lazyFindView(R.id.tv_location)

    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        // The header image is a fixed drawable set on every bind. It does not depend on the data.
        headBgView.setImageResource(R.drawable.ic_pd_head_bg)

        titleView.text = data.title
        // The display date comes first, then one space, then the display time, so both values
        // share a single TextView.
        dateTimeView.text = data.date.gainShowValue() + " " + data.time.gainShowValue()

        // No tag icon is toggled here, only the text view. The text is set only when the row is
        // shown, so a hidden row keeps its old text.
        if (data.location.gainShow()) {
            locationView.show()
            locationView.text = data.location.gainShowValue()
        } else {
            locationView.hide()
        }
    }
}
