package com.loper7.date_time_picker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Stand-in for com.loper7's DateTimePicker (JitPack-only, not served): holds the picked time in milliseconds,
 * kept inside [min, max]; [setMillisecond] plays the user's scroll and tells the listener.
 */
class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var millisecond = 0L
        private set
    private var min = Long.MIN_VALUE
    private var max = Long.MAX_VALUE
    private var listener: ((Long) -> Unit)? = null
    var displayType = intArrayOf(0, 1, 2, 3, 4)
        private set

    /**
     * Only stores the array and draws no wheels, whereas the library's picker shows just the
     * listed fields.
     */
    fun setDisplayType(types: IntArray) { displayType = types }

    /**
     * Ignores every argument, while the library's picker shows these texts as its wheel labels.
     */
    fun setLabelText(year: String = "年", month: String = "月", day: String = "日",
                     hour: String = "时", min: String = "分", second: String = "秒") = Unit

    fun setDefaultMillisecond(ms: Long) { millisecond = ms.coerceIn(min, max) }
    fun setMinMillisecond(ms: Long) { min = ms; millisecond = millisecond.coerceAtLeast(ms) }
    fun setMaxMillisecond(ms: Long) { max = ms; millisecond = millisecond.coerceAtMost(ms) }
    fun setOnDateTimeChangedListener(l: (Long) -> Unit) { listener = l }

    fun setMillisecond(ms: Long) {
        millisecond = ms.coerceIn(min, max)
        listener?.invoke(millisecond)
    }
}
