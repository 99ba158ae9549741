/*
 * Frame layout the user can drag around inside its parent. onInterceptTouchEvent records the down
 * point and the parent's size, leaves taps to the children and takes the gesture once a move
 * passes the touch slop. onTouchEvent then moves the view by each move's delta and clamps it
 * inside the parent's bounds. It also resets the reference point, so every delta is measured from
 * the previous move.
 */
package com.syderia.camera.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.sqrt

class DragFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var parentGroup: ViewGroup? = null
    /**
     * Parent size in pixels, refreshed on down and on size changes. It stays 0 until a parent is
     * known, and that blocks all moving.
     */
    private var parentHeight = 0
    private var parentWidth = 0
    private var downRawX = 0f
    private var downRawY = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                deltaX = ev.rawX - downRawX
                deltaY = ev.rawY - downRawY
                // A move past the touch slop from the down point steals the gesture from children so
                // this layout drags; a tap's jitter stays with them. Down is never intercepted.
                return abs(deltaX) > touchSlop || abs(deltaY) > touchSlop
            }
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                updateParentSize()
            }
        }
        return false
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateParentSize()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.rawX
        val y = event.rawY
        // Masking with 0xff strips the pointer index bits. Second-finger actions match neither
        // case and are consumed without effect.
        when (event.action and 0xff) {
            MotionEvent.ACTION_MOVE -> {
                if (parentHeight > 0.2 && parentWidth > 0.2) {
                    deltaX = x - downRawX
                    deltaY = y - downRawY
                    val z = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toInt()
                    // A move shorter than one pixel rounds z to 0 and keeps the old reference
                    // point, so small moves add up until they count.
                    if (z != 0) {
                        var tX = this.x + this.deltaX
                        var tY = this.y + this.deltaY
                        // Example: parent 1080 wide, view 200 wide at x 900, delta 50 gives tX
                        // 950; since 950 + 200 > 1080, tX is clamped to 880.
                        if (tX < 0) {
                            tX = 0f
                        } else if (tX + width > parentWidth) {
                            tX = (parentWidth - width).toFloat()
                        }
                        if (tY < 0) {
                            tY = 0f
                        } else if (tY + height > parentHeight) {
                            tY = (parentHeight - height).toFloat()
                        }
                        this.x = tX
                        this.y = tY
                        this.downRawX = x
                        this.downRawY = y
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                // Keeps ancestors from intercepting the rest of the gesture while dragging.
                parent.requestDisallowInterceptTouchEvent(true)
                this.downRawX = x
                this.downRawY = y
            }
        }
        // Always consumes the event, so the later moves of the gesture keep arriving here.
        return true
    }


    private fun updateParentSize() {
        if (parent != null) {
            // The parent must be a ViewGroup; any other parent type makes this cast throw.
            parentGroup = parent as ViewGroup
            parentHeight = parentGroup!!.height
            parentWidth = parentGroup!!.width
        }
    }
}
