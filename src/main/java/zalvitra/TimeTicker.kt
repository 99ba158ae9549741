/*
 * A main-thread singleton that polls the wall clock and tells every registered observer, on each
 * tick, whether the HH:mm text has changed. start runs one update, and every later handler message
 * reruns updateTime, which formats the time, compares it with currentTime, notifies observers and
 * queues the next message. Observers live in a HashSet, so adding the same one twice has no effect
 * and notification order is not fixed.
 */
package zalvitra

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.syderia.camera.core.func.ITimeDateObserver
import logging.LogUtils
import dravetra.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.HashSet

/**
 * 时间刻度器：每次刻度都通知观察者 HH:mm 是否发生变化。
 * 启动时将下一次刻度对齐到下一分钟的 00 秒，之后每 10 秒触发一次。
 */
object TimeTicker {
    private const val MESSAGE_WHAT = 0x9999
    private const val INTERVAL_MS = 10000L

    /**
     * Starts empty, so the first update always reports changed as true.
     */
    private var currentTime = ""

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MESSAGE_WHAT) {
                updateTime(false)
            }
        }
    }

    private val observers = HashSet<ITimeDateObserver>()

    /**
     * 启动时间刻度器，并将下一次刻度对齐到下一分钟的整点。
     */
    fun start() {
        updateTime(true)
    }

    fun addObserver(observer: ITimeDateObserver) {
        LogUtils.log("TimeDateObserver", "add: ")
        observers.add(observer)
    }

    /**
     * 触发一次时间更新：通知观察者 HH:mm 是否发生变化，随后调度下一次刻度。
     * @param isInit 为 true 时将下一次刻度对齐到下一分钟的 00 秒，否则 10 秒后触发。
     */
    private fun updateTime(isInit: Boolean) {
        val nextTime = DateUtils.formatDate(
            Date(System.currentTimeMillis()),
            "HH:mm"
        )
        var changed = false
        if (!TextUtils.equals(nextTime, currentTime)) {
            changed = true
            currentTime = nextTime
        }
        // Every observer is called on every tick, including ticks where the minute did not change.
        for (observer in observers) {
            observer.onChanged(changed)
        }
        // Clearing pending messages keeps at most one tick queued, even if start is called
        // repeatedly.
        handler.removeMessages(MESSAGE_WHAT)
        if (isInit) {
            val calendar = Calendar.getInstance()
            // For example, at 12:34:45.300 the delay is 60000 - 45000 - 300 = 14700 ms, so the
            // next tick lands at 12:35:00.000.
            val delay = 1000L * 60 - 1000L * calendar.get(Calendar.SECOND) - calendar.get(Calendar.MILLISECOND)
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT, delay)
        } else {
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT, INTERVAL_MS)
        }
    }

    fun clearObservers() {
        observers.clear()
    }

    fun removeObserver(observer: ITimeDateObserver) {
        LogUtils.log("TimeDateObserver", "remove: ")
        observers.remove(observer)
    }
}
