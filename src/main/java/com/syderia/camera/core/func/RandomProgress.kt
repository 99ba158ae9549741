/*
 * Gives a simulated progress value from 0 up to 980 out of 1000, sent to the listener every 800 ms
 * on the main thread. Each tick adds a random amount, which is bigger early and smaller near the
 * end.
 */
package com.syderia.camera.core.func

import android.os.Handler
import android.os.Looper
import android.os.Message
import kotlin.math.min
import kotlin.random.Random

class RandomProgress {

    interface RandomProgressListener {
        fun onProgressChanged(progress: Int, max: Int)
    }

    var listener: RandomProgressListener? = null

    private val messageId = 144
    private val intervalMillis = 800L

    private val stageFast = 1
    private val stageNormal = 0
    private val stageSlow = 2

    private val maxProgress = 1000
    /**
     * Progress never goes past this, so the value never reaches maxProgress and the ticks keep
     * coming until reset.
     */
    private val cap = maxProgress - 20
    private val step = 70

    private var stage = stageNormal

    private var progress = 0

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == messageId) {
                update()
            }
        }
    }

    /**
     * The first tick runs at construction, before a listener can be set, so the listener first
     * hears of progress at the second tick.
     */
    init {
        update()
    }

    private fun computeNext() {
        if (progress > maxProgress) {
            progress = maxProgress
            return
        }
        // The band is chosen from the value before the step: up to 250 counts as fast, up to 750
        // as normal, and anything above that as slow.
        stage = when {
            progress <= 1 * maxProgress / 4 -> stageFast
            progress <= 3 * maxProgress / 4 -> stageNormal
            else -> stageSlow
        }
        progress = when (stage) {
            // At 200, the fast band adds 0 to 209. At 900, the slow band adds 0 to 34, limited to
            // 980.
            stageFast -> min(progress + Random.nextInt(step * 3), cap)
            stageNormal -> min(progress + Random.nextInt(step), cap)
            stageSlow -> min(progress + Random.nextInt(step / 2), cap)
            else -> min(progress + Random.nextInt(step), cap)
        }
        if (progress > maxProgress) {
            progress = maxProgress
        }
    }

    /**
     * This clears the pending tick. The listener hears nothing more until update is called.
     */
    fun reset() {
        progress = 0
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Removing any pending message before posting keeps the ticks to one chain, even when update
     * is called by hand.
     */
    fun update() {
        computeNext()
        listener?.onProgressChanged(progress, maxProgress)
        if (progress > maxProgress) {
            return
        }
        handler.removeMessages(messageId)
        handler.sendEmptyMessageDelayed(messageId, intervalMillis)
    }

}
