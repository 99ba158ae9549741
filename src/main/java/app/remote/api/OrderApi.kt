/*
 * Both requests run on an io worker and deliver on the main thread. forward adapts a
 * RequestCallback to a RequestSubscriber, so each answer ends in onSuccess or onFail, followed by
 * onCompleted.
 */
package app.remote.api

import app.params.RequestParams
import app.subscriber.RequestSubscriber
import com.lib.remote.RequestCallback
import com.syderia.camera.core.report.NeedReportData
import mainthread.MainThreadSchedulers
import schedulers.WorkerSchedulers

/** Orders to report, over ReportApi; callbacks as the other request functions. */
object OrderApi {
    fun fetchOrders(callback: RequestCallback<NeedReportData>) {
        ApiConfig.helpers.reportApi.needReport()
            .subscribeOn(WorkerSchedulers.io())
            .observeOn(MainThreadSchedulers.main())
            .subscribe(forward(callback))
    }

    fun verifyOrder(orderNo: String, callback: RequestCallback<Any>) {
        val params = RequestParams()
        // Sent as the JSON property orderNo in the request body.
        params["orderNo"] = orderNo
        ApiConfig.helpers.reportApi.finishReport(params)
            .subscribeOn(WorkerSchedulers.io())
            .observeOn(MainThreadSchedulers.main())
            .subscribe(forward(callback))
    }

    /**
     * A new subscriber is created per request because it holds that request's callback.
     */
    private fun <T : Any> forward(callback: RequestCallback<T>) = object : RequestSubscriber<T>() {
        override fun onNext(t: T) {
            callback.onSuccess(t)
            // onCompleted follows both outcomes, so callers can end loading state in one place.
            callback.onCompleted()
        }

        override fun onFail(code: Int, msg: String?) {
            callback.onFail(code, msg)
            callback.onCompleted()
        }
    }
}
