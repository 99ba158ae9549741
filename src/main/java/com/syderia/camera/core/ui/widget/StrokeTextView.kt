/*
 * Draws outlined text by keeping a second, unattached TextView that copies this view's attributes,
 * text, size, layout params and bounds. On each draw, that copy is painted with a black
 * stroke-style paint, and the normal text is drawn over it.
 */
package com.syderia.camera.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import dravetra.DensityUtils

class StrokeTextView : TextView {

    //描边宽度
    private val strokeWidth = DensityUtils.dpToPx(1.5f)
    //描边颜色
    private val strokeColor = Color.BLACK
    //描边的TextView
    private lateinit var strokeText : TextView

    /**
     * Each constructor builds the copy from the same arguments, so it starts with the same XML
     * attributes and style as this view.
     */
    constructor(context: Context?) : super(context) {
        strokeText = TextView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        strokeText = TextView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        strokeText = TextView(context, attrs, defStyleAttr)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        strokeText = TextView(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * 在draw方法之前，先画描边
     */
    override fun onDraw(canvas: Canvas) {
        // Stroke settings and gravity are reapplied on every draw, since nothing else keeps the
        // copy's paint, color and gravity in step.
        applyStroke()
        strokeText.draw(canvas)
        super.onDraw(canvas)
    }

    /**
     * 描边的位置和自身保持一致
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        strokeText.layout(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * 测量
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Text is synced only during measure. A differing or null text on the copy is replaced and
        // a redraw is posted.
        strokeText.text?.let {
            if (it != super.getText()) {
                strokeText.text = super.getText()
                postInvalidate()
            }
        } ?: kotlin.run {
            strokeText.text = super.getText()
            postInvalidate()
        }

        // The copy is measured with the same specs, so its text wraps at the same width as the
        // visible text.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 设置布局参数，描边布局参数和自身布局参数保持一致
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        strokeText.layoutParams = params
        super.setLayoutParams(params)
    }


    //设置字体大小，描边字体的大小保持和自身一致
    override fun setTextSize(size: Float) {
        // Text size set through setTextSize reaches the copy too.
        super.setTextSize(size)
        strokeText.setTextSize(size)
    }

    private fun applyStroke() {
        val strokePaint = strokeText.paint
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        strokeText.setTextColor(strokeColor)
        strokeText.gravity = gravity
    }
}
