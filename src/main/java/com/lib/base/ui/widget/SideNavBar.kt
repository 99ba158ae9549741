/*
 * Draws a vertical column of short labels, a letter index by default, and reports which label is
 * touched. initPaints and the data setter compute desiredWidth and desiredHeight from text bounds,
 * and onMeasure never reports less than these. drawItems lays the labels out top to bottom and
 * records each one's vertical band in itemRects. onTouchEvent maps the touch y through those bands
 * with indexAt, and the selectedIndex setter redraws and notifies selectedChangedListener.
 */
package com.lib.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lib.base.R
import dravetra.DensityUtils
import kotlin.math.max
import kotlin.math.min

class SideNavBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0)
    : View(context, attrs, defStyleAttr, defStyleRes) {
    private var desiredWidth: Int = 0
    private var desiredHeight: Int = 0
    var data: List<String> = listOf(
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
        set(value) {
            field = value
            // Keeps one band per item so that drawItems and indexAt index the same positions; the
            // bands stay empty until the next draw.
            itemRects = Array(value.size) { Rect() }
            computeDesiredHeight()
            requestLayout()
            invalidate()
        }
    private var itemRects: Array<Rect> = Array(data.size) { Rect() }
    /**
     * Called from the selectedIndex setter. It can only be set after construction, so an initial
     * index from attributes is not reported.
     */
    var selectedChangedListener: ((index: Int, value: String?) -> Unit)? = null
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var measuredWidth = 0
    private var measuredHeight = 0

    private var textSize = DensityUtils.dp2px(12).toFloat()
    private var textColor = Color.BLUE
    private var selectedTextColor = Color.RED
    private var textSpace = DensityUtils.dp2px(10)

    private var selectedTextBgWidth = DensityUtils.dp2px(20)
    private var selectedTextBgHeight = DensityUtils.dp2px(20)
    private var selectedTextBgRadius = DensityUtils.dp2px(10)
    private var selectedTextBgColor = 0xFFAAFFCC.toInt()

    /**
     * Fixed from the default textSpace, because this initializer runs before init applies
     * attributes; a styled snb_textSpace does not change it.
     */
    private val touchPadding = textSpace / 2
    private val textBounds = Rect()
    private var selectedIndex = -1
        set(value) {
            // Every assignment redraws and notifies, even one of the same value. An index outside
            // data, such as the default -1, is reported as (-1, null).
            field = value
            invalidate()
            if (value in data.indices) {
                selectedChangedListener?.invoke(value, data[value])
            } else {
                selectedChangedListener?.invoke(-1, null)
            }
        }

    init {
        if (attrs != null) {
            // Read before initPaints so that the paints and desired sizes use the styled values.
            applyAttributes(context, attrs)
        }
        initPaints()
    }

    override fun onDraw(c: Canvas?) {
        super.onDraw(c)

        if (c == null) {
            return
        }

        drawItems(c)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidth = measureSize(widthMeasureSpec, desiredWidth)
        val mHeight = measureSize(heightMeasureSpec, desiredHeight)
        // The view never measures below its content: an EXACTLY spec of 30px with a desiredHeight
        // of 90 still yields 90.
        measuredWidth = max(mWidth, desiredWidth)
        measuredHeight = max(mHeight, desiredHeight)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Down and move are consumed so that the gesture keeps arriving while the finger slides;
        // the selection stays after the finger lifts.
        if (event != null && (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE)) {
            val index = indexAt(event.x, event.y)
            // A touch outside every band gives -1 and leaves the current selection unchanged.
            if (index >= 0 && selectedIndex != index) {
                selectedIndex = index
            }
            return true
        }
        return false
    }

    // Only the vertical position decides the item; each item's hit area is widened by touchPadding.
    private fun indexAt(x: Float, y: Float): Int {
        // Bands are checked top down, so where padded bands overlap, the upper item wins.
        itemRects.forEachIndexed { index, rect ->
            if (y >= rect.top - touchPadding && y <= rect.bottom + touchPadding) {
                return index
            }
        }
        return -1
    }

    private fun computeDesiredHeight() {
        if (data.isEmpty()) {
            desiredHeight = 0
            return
        }

        textPaint.textSize = textSize

        var estimateHeight = data.sumBy {
            measureTextHeight(it)
        }
        // Example: three labels 10px tall with a textSpace of 30 and no padding give 30 + 60 = 90,
        // which matches the layout that drawItems produces.
        estimateHeight += textSpace * (data.size - 1)
        estimateHeight += paddingTop + paddingBottom
        desiredHeight = estimateHeight
    }

    private fun applyAttributes(context: Context, set: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.SideNavBar)
        selectedIndex = typedArray.getInteger(R.styleable.SideNavBar_snb_selectedIndex, selectedIndex)

        textSize = typedArray.getDimensionPixelSize(R.styleable.SideNavBar_snb_textSize, textSize.toInt()).toFloat()
        textColor = typedArray.getColor(R.styleable.SideNavBar_snb_textColor, textColor)
        selectedTextColor = typedArray.getColor(R.styleable.SideNavBar_snb_selectedTextColor, selectedTextColor)
        textSpace = typedArray.getDimensionPixelSize(R.styleable.SideNavBar_snb_textSpace, textSpace)

        selectedTextBgWidth = typedArray.getDimensionPixelSize(R.styleable.SideNavBar_snb_selectedTextBgWidth, selectedTextBgWidth)
        selectedTextBgHeight = typedArray.getDimensionPixelSize(R.styleable.SideNavBar_snb_selectedTextBgHeight, selectedTextBgHeight)
        selectedTextBgRadius = typedArray.getDimensionPixelSize(R.styleable.SideNavBar_snb_selectedTextBgRadius, selectedTextBgRadius)
        selectedTextBgColor = typedArray.getColor(R.styleable.SideNavBar_snb_selectedTextBgColor, selectedTextBgColor)

        typedArray.recycle()
    }

    private fun computeDesiredWidth() {
        textPaint.textSize = textSize
        // The width allows one glyph square of textSize plus horizontal padding, rather than
        // measuring the widest label.
        desiredWidth = paddingStart + paddingEnd + textSize.toInt()
    }

    private fun drawItems(c: Canvas) {
        var yStart = paddingTop
        data.forEachIndexed { index, s ->
            measureTextHeight(s)
            val rect = itemRects[index]
            rect.setEmpty()
            rect.top = yStart
            // Each item after the first starts its band at the previous bottom and adds the gap
            // inside that band, so the bands tile with no holes for indexAt.
            if (data.size > 1 && index > 0) {
                yStart += textSpace
            }
            yStart += textBounds.height()
            rect.bottom = yStart

            val x = measuredWidth / 2f
            val y = rect.bottom - textBounds.height() / 2f

            if (selectedIndex == index) {
                c.drawRoundRect(x - selectedTextBgWidth / 2f, y - selectedTextBgHeight / 2f, x + selectedTextBgWidth / 2f, y + selectedTextBgHeight / 2f, selectedTextBgRadius.toFloat(), selectedTextBgRadius.toFloat(), bgPaint)
                // textPaint is shared, so its color is set again for every item.
                textPaint.color = selectedTextColor
            } else {
                textPaint.color = textColor
            }

            // The baseline sits at the band's bottom, and x is centred using the measured label
            // width.
            c.drawText(s, x - textBounds.width() / 2f - 0.8f, yStart.toFloat(), textPaint)
        }
    }

    private fun measureTextHeight(text: String): Int {
        // Writes into the shared textBounds, so callers read its width right after this call.
        textBounds.setEmpty()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds.height()
    }

    private fun measureSize(measureSpec: Int, defaultSize: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)

        return when (mode) {
            MeasureSpec.EXACTLY -> {
                size
            }

            MeasureSpec.UNSPECIFIED -> {
                defaultSize
            }

            MeasureSpec.AT_MOST -> {
                // AT_MOST caps the content size at the parent's limit; onMeasure then raises it
                // back to the desired size.
                min(defaultSize, size)
            }

            else -> {
                defaultSize
            }
        }
    }

    private fun initPaints() {
        textPaint.apply {
            color = textColor
            textSize = this@SideNavBar.textSize
        }

        bgPaint.apply {
            color = selectedTextBgColor
            style = Paint.Style.FILL
        }

        // Runs last because both computations depend on textSize and padding already being set.
        computeDesiredWidth()
        computeDesiredHeight()
    }
}
