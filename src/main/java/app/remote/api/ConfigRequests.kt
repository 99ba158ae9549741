/*
 * Wraps config-API calls so that they subscribe on the IO worker scheduler and deliver results on
 * the main thread. Each call adapts RequestSubscriber events onto a RequestCallback. Every path
 * calls either onSuccess or onFail and then onCompleted, so callers can release loading state in
 * onCompleted.
 */
package app.remote.api

import app.subscriber.RequestSubscriber
import com.lib.remote.RequestCallback
import com.syderia.camera.core.bean.FeatureAuthRequestData
import com.syderia.camera.core.bean.HomeInfoData
import mainthread.MainThreadSchedulers
import schedulers.WorkerSchedulers

/**
 * Convenience overload that sends a null ticket.
 */
fun requestFeatureAuth(featureId:String?, userId:String?, callback: RequestCallback<Any> ) =
    requestFeatureAuth(featureId, userId, null, callback)

fun requestFeatureAuth(featureId:String?, userId:String?, ticket:String?, callback: RequestCallback<Any> ) {
    // The three nullable arguments go into FeatureAuthRequestData unchecked; the response body is
    // passed through as Any.
    ApiConfig.helpers.configApi
        .featureAuth(FeatureAuthRequestData(featureId, userId, ticket))
        .subscribeOn(WorkerSchedulers.io())
        .observeOn(MainThreadSchedulers.main())
        .subscribe(object : RequestSubscriber<Any>() {
            override fun onNext(t: Any) {
                callback.onSuccess(t)
                callback.onCompleted()
            }

            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
                callback.onCompleted()
            }
        })
}

/**
 * Takes no parameters; the shared config adds the common headers and query params.
 */
fun requestHomeInfo(callback: RequestCallback<HomeInfoData>) {
    ApiConfig.helpers.configApi
        .getHomeConfig()
        .subscribeOn(WorkerSchedulers.io())
        .observeOn(MainThreadSchedulers.main())
        .subscribe(object : RequestSubscriber<HomeInfoData>() {
            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
                callback.onCompleted()
            }

            override fun onNext(t: HomeInfoData) {
                callback.onSuccess(t)
                callback.onCompleted()
            }
        })
}
