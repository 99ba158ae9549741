/*
 * Lets the user drag one assigned child, touchableChild, inside this layout and keeps it within
 * the layout's edges. When the child is marked rotated, its width and height are treated as
 * swapped about its center. Touches reach the children until a move passes the touch slop. From
 * then on, onTouchEvent moves the child by each step's delta, clamps it through clampX and clampY,
 * and reports its visual top-left through childPositionChanged. childBounds, the hit box for
 * downs, is refreshed at layout, at gesture end and when a rotation animation finishes, which is
 * also the only place the rotated flag changes.
 */
package com.syderia.camera.core.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class DragFrameLayout2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs,
    defStyleAttr) {

    /**
     * Last pointer position seen. dragChild resets it after each move, so every delta is the step
     * since the previous event, not since the down.
     */
    private var touchDownX = 0F
    private var touchDownY = 0F
    /**
     * Scratch deltas written by both interception and dragging; each method reads only the values
     * it just set.
     */
    private var deltaX = 0F
    private var deltaY = 0F

    var touchableChild: View? = null
    /**
     * True when the child's visual box is its height wide and its width tall. It changes only when
     * a rotation animation ends, so clamping and bounds keep the old shape while the animation
     * plays.
     */
    private var rotated = false

    /**
     * Target passed to the last animateRotationTo, stored as soon as that animation starts.
     */
    var childRotation = 0f
        private set

    private val childBounds = RectF()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Visual top-left of the child as last sent to childPositionChanged, shifted by the rotation
     * offset when rotated.
     */
    var childX = 0f
        private set
    var childY = 0f
        private set
    /**
     * Layout size from the last onLayout. Both are zero before the first layout, which makes the
     * right and bottom clamp limits negative.
     */
    private var layoutWidth = 0
    private var layoutHeight = 0

    var childPositionChanged : ((childX: Float,childY: Float) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Only a move past the touch slop from the down point is intercepted, so taps, with a finger's
     * jitter, still reach the children. Later moves then arrive in onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                false
            }
            MotionEvent.ACTION_UP -> {
                false
            }
            MotionEvent.ACTION_MOVE -> {
                deltaX = ev.x - touchDownX
                deltaY = ev.y - touchDownY
                // With a slop of, say, 8 px, a move 10 px right of the down point is intercepted.
                // The child under the finger then receives ACTION_CANCEL.
                abs(deltaX) > touchSlop || abs(deltaY) > touchSlop
            }
            else -> false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
      super.onLayout(changed, left, top, right, bottom)
        touchableChild?.let {
            // Recomputed after super has positioned the children, so the box matches the laid-out
            // x and y.
            updateChildBounds(it)
        }
        layoutWidth = width
        layoutHeight = height
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {

        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y

                // The delta is zero here because touchDown was just set, so this only re-clamps
                // the child and reports its position.
                dragChild(ev)

                // The event is consumed only when it lands in childBounds. Those bounds hold the
                // position from the last layout, the last gesture end or the last turn.
                if (isTouchInChild(ev.x, ev.y)) {
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Reached after interception or after a consumed down. The child is dragged
                // wherever the pointer is, without rechecking childBounds. After interception, the
                // first move covers the whole distance since the down, because touchDown still
                // holds the down point.
                dragChild(ev)
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                touchDownX = ev.x
                touchDownY = ev.y

                // Bounds are refreshed here rather than on every move, so the next down is tested
                // against where the drag left the child.
                touchableChild?.let {
                    updateChildBounds(it)
                }
            }
        }

        // A down outside childBounds falls to FrameLayout, which returns false unless the layout
        // is clickable. In that case no further events of that gesture arrive here.
        return super.onTouchEvent(ev)
    }


    private fun dragChild(ev: MotionEvent) {
        touchableChild?.let { target ->
            deltaX = ev.x - touchDownX
            deltaY = ev.y - touchDownY

            // View.x includes translationX, so dragging moves the child through its translation
            // and leaves its layout position alone.
            val nextX = target.x + deltaX
            val nextY = target.y + deltaY

            val newX = clampX(nextX, target)
            val newY = clampY(nextY, target)

            target.x = newX
            target.y = newY

            touchDownX = ev.x
            touchDownY = ev.y

            notifyChildPosition()
        }
    }

    // When rotated, the child's visual width and height are swapped around its center
    private fun clampX(nextX: Float, target: View): Float {
        var clampX = nextX
        if (rotated) {
            // Example: a 200x100 child gives sideOffset -50, so x runs from -50 to layoutWidth -
            // 150. That keeps the turned box, which starts 50 px right of x and is 100 wide,
            // inside the layout. The Int division truncates odd size differences.
            val sideOffset = -(target.width - target.height) / 2
            val clampLeft = sideOffset + 0f
            val clampRight = (sideOffset + layoutWidth).toFloat() - target.height
            clampX = when {
                clampX < clampLeft -> clampLeft
                clampX > clampRight -> clampRight
                else -> clampX
            }
        } else {
            val clampLeft = 0f
            val clampRight = (0 + layoutWidth).toFloat() - target.width
            // If the child is wider than the layout, clampRight is below 0. Because the checks run
            // in this order, values under 0 become 0 and all others become clampRight.
            clampX = when {
                clampX < clampLeft -> clampLeft
                clampX > clampRight -> clampRight
                else -> clampX
            }
        }
        return clampX
    }

    private fun clampY(nextY: Float, target: View): Float {
        var clampY = nextY

        if (rotated) {
            // Same 200x100 child: sideOffset is 50, so y runs from 50 to layoutHeight - 150. The
            // turned box, which starts 50 px above y and is 200 tall, then stays inside the
            // layout.
            val sideOffset = (target.width - target.height) / 2
            val clampTop = sideOffset + 0f
            val clampBottom = (sideOffset + layoutHeight).toFloat() - target.width
            clampY = when {
                clampY < clampTop -> clampTop
                clampY > clampBottom -> clampBottom
                else -> clampY
            }
        } else {
            val clampTop = 0f
            val clampBottom = (0 + layoutHeight).toFloat() - target.height
            clampY = when {
                clampY < clampTop -> clampTop
                clampY > clampBottom -> clampBottom
                else -> clampY
            }
        }

        return clampY
    }

    private fun updateChildBounds(target: View) {
        val left = target.x
        val top = target.y
        if (rotated) {
            // The visible child is turned about its center, so it is offset like in notifyChildPosition
            val offset = (target.width - target.height) / 2
            // For a 200x100 child at (0, 0), the box spans 50, -50 to 150, 150.
            childBounds.set(
                left + offset,
                top - offset,
                left + offset + target.height,
                top - offset + target.width
            )
        } else {
            childBounds.set(
                left,
                top,
                left + target.width,
                top + target.height
            )
        }
    }

    private fun isTouchInChild(x: Float, y: Float): Boolean {
        // Returns false whenever no child is assigned, whatever childBounds holds.
        return touchableChild?.takeIf { childBounds.contains(x, y) } != null
    }

    fun clampChildToBounds() {
        // Applies the drag limits with no movement, for use after the layout or child size
        // changes. It does not refresh childBounds.
        touchableChild?.let { target ->
            val nextX = target.x
            val nextY = target.y

            val newX = clampX(nextX, target)
            val newY = clampY(nextY, target)

            target.x = newX
            target.y = newY

            notifyChildPosition()
        }
    }

    fun animateRotationTo(targetRotation: Float, newRotated: Boolean) {
        touchableChild?.let { target ->
            if (childRotation == targetRotation) return

            // The early return compares with the last requested rotation, not the view's current
            // one, so repeating a request while it animates starts nothing. The animation starts
            // from the stored value, not from the view's present rotation.
            val animator = ObjectAnimator.ofFloat(
                target,
                "rotation",
                childRotation,
                targetRotation
            )
            animator.duration = 600
            animator.addUpdateListener {
                if (it.getAnimatedValue("rotation") != null) {
                    target.rotation = rotation
                }
            }

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Only a change of orientation re-clamps. A rotation that leaves the flag as
                    // it was touches neither position, bounds nor listener.
                    if (rotated != newRotated) {
                        rotated = newRotated
                        // Clamping uses the new shape, so a child near an edge is pushed back
                        // inside once it is shown swapped.
                        target.x = clampX(target.x, target)
                        target.y = clampY(target.y, target)
                        updateChildBounds(target)

                        notifyChildPosition()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })

            animator.start()
            // Set right after start, so it already reads targetRotation while the animation runs.
            childRotation = targetRotation
        }
    }

    private fun notifyChildPosition() {
        touchableChild?.let { target->
            if (rotated) {
                childX = target.x + (target.width - target.height) / 2
                childY = target.y - (target.width - target.height) / 2
            } else {
                childX = target.x
                childY = target.y
            }
            // Fires on every drag step, every clamp and each orientation change, including downs
            // with no movement.
            childPositionChanged?.invoke(childX, childY)
        }
    }
}
