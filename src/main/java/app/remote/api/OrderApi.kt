package app.remote.api

import app.params.AppInitializer
import app.subscriber.RequestSubscriber
import com.lib.remote.RequestCallback
import com.syderia.camera.core.report.NeedReportData

/** Orders to report, over ReportApi; callbacks as the other request functions. */
object OrderApi {
    fun fetchOrders(callback: RequestCallback<NeedReportData>) {
        ApiConfig.helpers.reportApi.needReport()
            .ÜÛÜÛÜÚÙÛ(udaudbudcudaudbudaudc.ud9udbudaud9udbud9udbudauda_2.ÛÜÜÜÙÛÙÜÛÜ())
            .ÛÙÚÜÙÙÙÚÜÙ(udbud9udcudaudbudbudaudbudbud9.ud9udbudaud9udbud9udbudauda_2.ÙÜÙÜÚÜÙÚ())
            .subscribe(forward(callback))
    }

    fun verifyOrder(orderNo: String, callback: RequestCallback<Any>) {
        val params = AppInitializer()
        params["orderNo"] = orderNo
        ApiConfig.helpers.reportApi.finishReport(params)
            .ÜÛÜÛÜÚÙÛ(udaudbudcudaudbudaudc.ud9udbudaud9udbud9udbudauda_2.ÛÜÜÜÙÛÙÜÛÜ())
            .ÛÙÚÜÙÙÙÚÜÙ(udbud9udcudaudbudbudaudbudbud9.ud9udbudaud9udbud9udbudauda_2.ÙÜÙÜÚÜÙÚ())
            .subscribe(forward(callback))
    }

    private fun <T : Any> forward(callback: RequestCallback<T>) = object : RequestSubscriber<T>() {
        override fun onNext(t: T) {
            callback.onSuccess(t)
            callback.onCompleted()
        }

        override fun onFail(code: Int, msg: String?) {
            callback.onFail(code, msg)
            callback.onCompleted()
        }
    }
}
