/*
 * Wraps two core-API calls, invite-code binding and weather lookup, in the same threading pattern.
 * Each call builds RequestParams, subscribes on the IO worker scheduler and observes on the main
 * thread. Each then reports either onSuccess or onFail and always follows it with onCompleted.
 */
package app.remote.api

import app.params.RequestParams
import app.subscriber.RequestSubscriber
import com.lib.remote.RequestCallback
import com.syderia.camera.core.bean.WeatherInfo
import mainthread.MainThreadSchedulers
import schedulers.WorkerSchedulers

fun bindInviteCode(inviteCode: String, callback: RequestCallback<Boolean>) {
    val params = RequestParams()
    params["inviteCode"] = inviteCode
    ApiConfig.helpers
        .coreApi
        .bindInviteCode(params)
        .subscribeOn(WorkerSchedulers.io())
        .observeOn(MainThreadSchedulers.main())
        .subscribe(object : RequestSubscriber<Any>() {
            // The server payload is ignored; any successful emission is reported as true.
            override fun onNext(t: Any) {
                callback.onSuccess(true)
                callback.onCompleted()
            }

            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
                callback.onCompleted()
            }
        })
}

/**
 * Longitude and latitude are sent unchanged as strings under the keys lon and lat, so the caller
 * must format them.
 */
fun fetchWeather(longitude: String, latitude: String, callback: RequestCallback<WeatherInfo>) {
    val params = RequestParams()
    params["lon"] = longitude
    params["lat"] = latitude
    ApiConfig.helpers
        .coreApi
        .fetchWeather(params)
        .subscribeOn(WorkerSchedulers.io())
        .observeOn(MainThreadSchedulers.main())
        .subscribe(object : RequestSubscriber<WeatherInfo>() {
            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
                callback.onCompleted()
            }

            // onSuccess is called before onCompleted, so the data is delivered before completion
            // is signalled.
            override fun onNext(t: WeatherInfo) {
                callback.onSuccess(t)
                callback.onCompleted()
            }
        })
}
