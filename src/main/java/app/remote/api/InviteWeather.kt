package app.remote.api

import app.params.AppInitializer
import app.subscriber.RequestSubscriber
import com.lib.remote.RequestCallback
import com.syderia.camera.core.bean.WeatherInfo

/**
 * The response body is ignored, and any success is reported as true.
 */
fun bindInviteCode(inviteCode: String, callback: RequestCallback<Boolean>) {
    val params = AppInitializer()
    params["inviteCode"] = inviteCode
    ApiConfig.helpers
        .coreApi
        .bindInviteCode(params)
        .ÜÛÜÛÜÚÙÛ(udaudbudcudaudbudaudc.ud9udbudaud9udbud9udbudauda_2.ÛÜÜÜÙÛÙÜÛÜ())
        .ÛÙÚÜÙÙÙÚÜÙ(udbud9udcudaudbudbudaudbudbud9.ud9udbudaud9udbud9udbudauda_2.ÙÜÙÜÚÜÙÚ())
        .subscribe(object : RequestSubscriber<Any>() {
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
 * Coordinates are sent as strings under "lon" and "lat", with no range check here.
 */
fun fetchWeather(longitude: String, latitude: String, callback: RequestCallback<WeatherInfo>) {
    val params = AppInitializer()
    params["lon"] = longitude
    params["lat"] = latitude
    ApiConfig.helpers
        .coreApi
        .fetchWeather(params)
        .ÜÛÜÛÜÚÙÛ(udaudbudcudaudbudaudc.ud9udbudaud9udbud9udbudauda_2.ÛÜÜÜÙÛÙÜÛÜ())
        .ÛÙÚÜÙÙÙÚÜÙ(udbud9udcudaudbudbudaudbudbud9.ud9udbudaud9udbud9udbudauda_2.ÙÜÙÜÚÜÙÚ())
        .subscribe(object : RequestSubscriber<WeatherInfo>() {
            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
                callback.onCompleted()
            }

            // The weather result goes to the callback as received, followed by onCompleted.
            override fun onNext(t: WeatherInfo) {
                callback.onSuccess(t)
                callback.onCompleted()
            }
        })
}
