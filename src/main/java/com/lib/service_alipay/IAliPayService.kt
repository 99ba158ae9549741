/*
 * Both companion accessors return one lazily created implementation. toPay runs the Alipay SDK
 * call on a single background thread and posts the answer map back to the main thread.
 */
package com.lib.service_alipay

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import java.util.concurrent.Executors

/** Alipay payments for web pages: the order string goes to the Alipay SDK, its answer map comes back. */
interface IAliPayService {
    fun init(application: Application)
    fun toPay(activity: Activity?, orderInfo: String, result: (Map<*, *>) -> Unit)

    companion object {
        private val service: IAliPayService by lazy { AliPayServiceImpl() }

        @JvmStatic
        fun getInstance(): IAliPayService = service

        @JvmStatic
        fun opt(): IAliPayService = service
    }
}

private class AliPayServiceImpl : IAliPayService {
    /**
     * With one worker thread, payments started close together run one after another.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    override fun init(application: Application) {}

    override fun toPay(activity: Activity?, orderInfo: String, result: (Map<*, *>) -> Unit) {
        // Without an activity nothing runs, and the result callback is never called.
        if (activity == null) return
        // PayTask blocks while the payment runs, so it must not run on the main thread.
        executor.execute {
            val answer = PayTask(activity).payV2(orderInfo, true)
            // The answer goes back on the main thread, so callers can update views directly.
            main.post { result(answer) }
        }
    }
}
