/*
 * Renders the 2019 New Year watermark: bindData joins date and time into one text view and shows
 * the location text only when the location field's gainShow flag is set. Unlike the 2018 template,
 * there is no separate location icon to toggle.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.lib.base.util.ktx.id as findViewLazy
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

/**
 * 2019新年 水印模板
 */
class NewYear19TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val tvDateTime by findViewLazy<TextView>(R.id.tv_date_time)
    private val tvLocation by findViewLazy<TextView>(R.id.tv_location)

    /**
     * Suppressed because the date and time values are concatenated with a single space between
     * them.
     */
    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tvDateTime.text = "${data.date.gainShowValue()} ${data.time.gainShowValue()}"
        // When the flag is false, the old location text is kept but the view is hidden.
        if (data.location.gainShow()) {
            tvLocation.show()
            tvLocation.text = data.location.gainShowValue()
        } else {
            tvLocation.hide()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_newyear19
    }

}
