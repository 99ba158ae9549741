/*
 * Refresh header that draws two balls placed symmetrically about the centre, with their spacing
 * set by one value, phase. While the user drags, phase follows the drag percent. Once refreshing
 * starts, each draw advances phase and requests the next frame, so the balls keep crossing until
 * onFinish clears running and stops the loop.
 */
package com.lib.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import dravetra.DensityUtils

/** Pull-to-refresh header: two balls that swap places while refreshing. */
class TwoBallHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleComponent(context, attrs, 0), RefreshHeader {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2F7BFF.toInt() }
    private var phase = 0f
    private var running = false

    init {
        // A ViewGroup sets the no-drawing flag by default; this clears it.
        setWillNotDraw(false)
        minimumHeight = DensityUtils.dpToPx(60)
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        running = true
        invalidate()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        running = false
        return 0
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // During a refresh the drag no longer moves the balls; otherwise phase tracks the drag,
        // clamped to 0..1.
        if (!running) phase = percent.coerceIn(0f, 1f)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val r = DensityUtils.dpToPx(5).toFloat()
        val cx = width / 2f
        val cy = height / 2f
        // phase 0 gives dx = 2r (centres 4r apart), 0.5 gives 0 (the balls overlap), and 1 gives
        // -2r (the balls have swapped sides).
        val dx = r * 2 * (1 - 2 * phase)
        canvas.drawCircle(cx - dx, cy, r, paint)
        canvas.drawCircle(cx + dx, cy, r, paint)
        if (running) {
            // Adds 0.05 per frame and wraps at 1, so a full swap takes 20 frames; invalidate
            // schedules the next one.
            phase = (phase + 0.05f) % 1f
            invalidate()
        }
        // Called last, so any child views are drawn over the balls.
        super.dispatchDraw(canvas)
    }
}
