/*
 * Shows an elapsed-time counter as HH:MM:SS text, inflated from a layout and refreshed about once
 * a second on the main thread. startTimer copies the text view and listener into the nested
 * handler, records the start time and posts message 1. Each handled message redraws the text,
 * passes the elapsed milliseconds to the listener and posts itself again one second later.
 * stopTimer detaches the view and listener and drops pending messages, which ends the loop.
 */
package com.syderia.camera.core.ui.camera.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syderia.camera.R

class ClockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The handler is bound to the main looper, so text updates and listener calls run on the UI
     * thread.
     */
    private val timerHandler = ClockTimerHandler()
    private var timerView: TextView? = null
    var timerListener: ((Long) -> Unit)? = null

    init {
        timerView = View.inflate(context, R.layout.layout_view_clock, this)
            ?.findViewById(R.id.tv_video_record_timer)
    }

    fun startTimer() {
        timerHandler.textView = timerView
        // elapsedRealtime is monotonic, so wall-clock changes during recording do not alter the
        // shown time.
        timerHandler.startTime = android.os.SystemClock.elapsedRealtime()
        timerHandler.listener = timerListener
        timerHandler.sendMessage(Message().apply { what = 1 })
    }

    fun stopTimer() {
        timerHandler.textView = null
        timerHandler.listener = null
        // A null token removes every pending message and callback, so the self-posting loop in
        // handleMessage has nothing left to run.
        timerHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val SECOND_MILLIS = 1000L
        const val MINUTE_MILLIS = 60000L
        const val HOUR_MILLIS = 3600000L
    }

    class ClockTimerHandler : Handler(Looper.getMainLooper()) {
        var textView: TextView? = null
        var listener: ((Long) -> Unit)? = null
        var startTime = 0L

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Elapsed time is recomputed from startTime on every tick rather than counted from
                // ticks, so late deliveries do not add up to drift.
                val totalMillis = android.os.SystemClock.elapsedRealtime() - startTime
                textView?.text = formatElapsed(totalMillis)
                listener?.invoke(totalMillis)
                sendMessageDelayed(Message().apply { what = 1 }, SECOND_MILLIS)
            }
        }

        /**
         * Sub-second remainders are truncated: 3725000 ms gives hour 1 ("01"), then 125000 left
         * gives minute 2 (":02"), then 5000 left gives second 5 (":05"), so "01:02:05".
         */
        fun formatElapsed(millis: Long): String {
            var remaining = millis
            val hour = remaining / HOUR_MILLIS
            var text = "" + if (hour > 9L) hour.toString() else "0$hour"
            remaining -= hour * HOUR_MILLIS
            val minute = remaining / MINUTE_MILLIS
            text += if (minute > 9L) ":$minute" else ":0$minute"
            remaining -= minute * MINUTE_MILLIS
            val second = remaining / SECOND_MILLIS
            text += if (second > 9L) ":$second" else ":0$second"
            return text
        }
    }
}
