/*
 * RectF helpers: one shifts a rectangle but cancels the shift on any axis whose leading edge
 * already sits at or past an optional limit, and one converts it to an integer Rect.
 */
package app.extensions

import android.graphics.Rect
import android.graphics.RectF

inline fun RectF.offsetWithinLimits(
    dx: Float,
    dy: Float,
    limitLeft: Float? = null,
    limitTop: Float? = null,
    limitRight: Float? = null,
    limitBottom: Float? = null
) {
    // Each axis is decided on its own, using the edge position before the move. For example,
    // left=0, limitLeft=0, dx=-5 gives an x offset of 0, but left=2 still moves to -3.
    offset(
        if (dx <= 0 && limitLeft != null && left <= limitLeft || dx > 0 && limitRight != null && right >= limitRight) 0f else dx,
        if (dy <= 0 && limitTop != null && top <= limitTop || dy > 0 && limitBottom != null && bottom >= limitBottom) 0f else dy
    )
}

/**
 * toInt() truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0.
 */
inline fun RectF.toRect() = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
