/*
 * Lets the user drag this frame around inside dragTarget by rewriting its margins. On ACTION_DOWN,
 * onTouchEvent records the raw touch point and the current margins. Each large enough ACTION_MOVE
 * adds the total finger offset to those starting margins and passes the result to moveView.
 * moveView clamps the values so the view stays within dragTarget's width and height, then
 * reapplies the layout params. Dragging only runs when dragTarget is set, the view has children
 * and a nonzero size, and dragEnabled is true; otherwise events get the default handling.
 */
package com.syderia.camera.core.ui.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/**
 * 可拖拽布局
 */
class DragFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    //限制拖动范围的父布局View
    var dragTarget: View? = null

    //事件按下时的坐标值
    private var downX = 0f
    private var downY = 0f

    //视图移动时的偏移量
    private var deltaX = 0f
    private var deltaY = 0f

    //用于记录当前布局对应的leftMargin、topMargin的值
    private var startTopMargin = 0
    private var startLeftMargin = 0

    //记录触摸的上一个点
    private var lastX = 0f
    private var lastY = 0f

    //控制是否可拖拽
    var dragEnabled = true


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val target = dragTarget
        if (target != null
            && childCount > 0
            && width != 0
            && height != 0
            && event != null
            && dragEnabled
        ) {
            // ACTION_DOWN falls through to super.onTouchEvent, so whether the rest of the gesture
            // reaches this view depends on what that call returns.
            if (event.action == MotionEvent.ACTION_DOWN) {
                //记录按下点的坐标值
                downX = event.rawX
                downY = event.rawY
                deltaX = 0f
                deltaY = 0f
                // Margins are captured once per gesture; each move is computed from them plus the
                // offset from the down point, not added step by step.
                startLeftMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
                startTopMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Screen coordinates: the view moves under the finger, so its own would shift with it
                val moveX = event.rawX
                val moveY = event.rawY
                //移动距离过小时不处理
                if (!(abs(moveX - lastX) + abs(moveY - lastY) < 8)) {
                    //计算偏移量
                    deltaX = moveX - downX
                    deltaY = moveY - downY
                    //更新布局的位置
                    moveView(startLeftMargin + deltaX.toInt(), startTopMargin + deltaY.toInt())
                    lastX = event.rawX
                    lastY = event.rawY
                    // Applied moves are consumed here and do not reach the default handling.
                    return true
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // Up and cancel only clear the gesture offsets; the view keeps the margins it was
                // last given.
                downX = 0f
                downY = 0f
                deltaX = 0f
                deltaY = 0f
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 改变布局中的marginStart,topMargin
     */
    fun moveView(x: Int, y: Int) {
        // The cast requires the parent to supply ConstraintLayout params; any other type throws.
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        //防止布局拖出当前父布局限制条件：布局的left ，top值不能小于父布局的left,top值，也不能大于当前布局left + 当前布局的宽度 > 父布局的width
        if (x + width >= dragTarget!!.width) {
            layoutParams.marginStart = dragTarget!!.width - width //超过最大值则使它的marginStart + 当前布局的宽度等于父布局的宽度
        } else if (x <= 0) {
            layoutParams.marginStart = 0 //小于最小值则让它的marginStart为0
        } else {
            layoutParams.marginStart = x
        }
        //top 同理
        if (y + height >= dragTarget!!.height) {
            layoutParams.topMargin = dragTarget!!.height - height
        } else if (y <= 0) {
            layoutParams.topMargin = 0
        } else {
            layoutParams.topMargin = y
        }
        // Assigning layoutParams again triggers a new layout pass, so the changed margins take
        // effect.
        this.layoutParams = layoutParams
    }
}
