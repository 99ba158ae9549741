/*
 * Defines the contract for template overlays that follow the clock. A widget adds itself as a
 * TimeTicker observer in onShown and removes itself in onHidden, and each onChanged callback runs
 * refresh. The companion renders a template view into a bitmap.
 */
package com.syderia.camera.core.ui.widget.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import com.syderia.camera.core.func.ITimeDateObserver
import com.syderia.camera.core.repo.data.TemplateData
import zalvitra.TimeTicker

interface ITemplateWidget : ITimeDateObserver {
    fun bind(data: TemplateData)

    fun setUIChangeListener(listener: (() -> Unit)?)

    fun onShown() {
        TimeTicker.addObserver(this)
    }

    fun onHidden() {
        TimeTicker.removeObserver(this)
    }

    fun refresh()

    /**
     * The changed flag is ignored, so every notification causes a full refresh.
     */
    override fun onChanged(changed: Boolean) {
        refresh()
    }

    companion object TemplateSnapshot {

        // Draws the view into a bitmap, rotated like the view; null without a positive size or on failure.
        fun captureView(
            width: Int,
            height: Int,
            templateView: View
        ): Bitmap? {
            // If either requested dimension is zero or negative, both fall back to the view's
            // laid-out size; for example, width 0 with height 500 uses the view's own width and
            // height.
            val targetWidth = if (width <= 0 || height <= 0) templateView.width else width
            val targetHeight = if (width <= 0 || height <= 0) templateView.height else height
            if (targetWidth <= 0 || targetHeight <= 0) {
                return null
            }

            return runCatching {
                val bitmap = Bitmap.createBitmap(
                    targetWidth,
                    targetHeight,
                    Bitmap.Config.ARGB_4444,
                )
                val canvas = Canvas(bitmap)
                val saveCount = canvas.save()
                templateView.draw(canvas)
                canvas.restoreToCount(saveCount)
                canvas.setBitmap(null)
                // For a nonzero rotation, a new filtered bitmap is made through the matrix and the
                // unrotated one is recycled. For angles that are not multiples of 90, the result
                // is the rotated bounding box and is larger than the input.
                if (templateView.rotation != 0f) {
                    val matrix = Matrix().apply {
                        postRotate(templateView.rotation)
                    }
                    val rotatedBitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                    bitmap.recycle()
                    rotatedBitmap
                } else {
                    bitmap
                }
            }.getOrNull()
        }
    }
}
