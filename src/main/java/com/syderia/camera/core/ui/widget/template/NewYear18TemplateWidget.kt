/*
 * Renders the 2018 New Year watermark: bindData puts date and time into one combined text view and
 * shows or hides the location row according to the location field's gainShow flag. The views are
 * tied by id to the layout returned by getLayoutRes, so they resolve only within it.
 */
package com.syderia.camera.core.ui.widget.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.lib.base.util.ktx.id as findViewLazy
import com.lib.base.util.ktx.setGone as hide
import com.lib.base.util.ktx.setVisible as show
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData

/**
 * 2018新年 水印模板
 */
class NewYear18TemplateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val tvDateTime by findViewLazy<TextView>(R.id.tv_date_time)
    private val tvLocation by findViewLazy<TextView>(R.id.tv_location)
    private val ivLocationTag by findViewLazy<ImageView>(R.id.iv_location_tag)

    /**
     * Suppressed because the view text is built by concatenation; for example, date 2018.02.16 and
     * time 09:00 become 2018.02.16 09:00.
     */
    @SuppressLint("SetTextI18n")
    override fun bindData(data: TemplateData) {
        tvDateTime.text = "${data.date.gainShowValue()} ${data.time.gainShowValue()}"
        // The tag icon and location text are switched together; on hide, the text is not cleared,
        // only made invisible.
        if (data.location.gainShow()) {
            ivLocationTag.show()
            tvLocation.show()
            tvLocation.text = data.location.gainShowValue()
        } else {
            ivLocationTag.hide()
            tvLocation.hide()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_newyear18
    }

}
