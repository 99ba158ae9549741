/*
 * Shows a single drawable resource at a size fixed at construction and ignores the template data
 * entirely.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.lib.base.util.ktx.id as bindView
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import ui.dimen.dp

class ImageTemplateWidget @JvmOverloads constructor(
    val widthDp: Int,
    val heightDp: Int,
    val imageResId: Int,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplateWidget(context, attrs, defStyleAttr) {

    private val iv_image: ImageView by bindView(R.id.iv_image)

    override fun bindData(data: TemplateData) {
        // Width and height are given in dp and converted to pixels through the dp extension, then
        // written into the image's existing layout params on each bind.
        iv_image.layoutParams.width = widthDp.dp.toInt()
        iv_image.layoutParams.height = heightDp.dp.toInt()

        iv_image.setImageResource(imageResId)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_template_image
    }
}
