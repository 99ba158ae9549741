/*
 * Keeps one shared record of the device position and the weather for that position, and hands it
 * to listeners. A caller runs initLocation once, then asks for a fix through checkAndStartLocation
 * or startLocation, which queue one location listener and one weather listener and ask
 * LocationManager to locate. The onResult callback copies a good fix into locationParams, saves it
 * to LocationCache and AppSettings, answers the location listeners and starts a weather request.
 * onWeatherResult then stores the weather, caches its text and answers the weather listeners. Both
 * listener lists are shared by every caller and emptied after each answer.
 */
package com.syderia.camera.core.func

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.lib.remote.RequestCallback
import com.tencent.map.geolocation.TencentLocation
import com.syderia.camera.core.bean.WeatherInfo
import com.syderia.camera.core.permission.PermissionUtil
import norlevik.LocationGuideDialog as ConfirmDialog
import app.navigation.LocationSwitchChecker
import locator.LocationManager
import zalvitra.LocationParams
import toast.ToastHelper
import braveto.LocationCache
import app.remote.api.fetchWeather

class Location {

    companion object {
        /**
         * Built on first use under a lock, so every accessor below reads the same instance and the
         * same locationParams.
         */
        private val holder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Location() }
        val location get() = holder.value
        val instance: Location @JvmName("instanceValue") get() = holder.value
        fun getInstance() = location
        fun locator() = location

        fun getWeather() = weatherText()
        fun getWeatherInfo() = weatherText()

        /**
         * The odd field names hold, as onResult fills them: command the address, inputPath the
         * longitude, markPath the latitude and outputPath the altitude.
         */
        val address get() = location.locationParams.command
        val altitude get() = location.locationParams.outputPath
        val latitude get() = location.locationParams.markPath
        val longitude get() = location.locationParams.inputPath
        /**
         * Longitude comes first, for example "116.3,39.9"; only when both parts are empty does it
         * give an empty string, so one missing part yields a string such as "116.3,".
         */
        val coordinates: String
            get() {
                val params = location.locationParams
                if (params.inputPath.isEmpty() && params.markPath.isEmpty()) {
                    return ""
                }
                return "${params.inputPath},${params.markPath}"
            }
        /**
         * Joins the parts that are present with spaces: weather "Sunny", temperature 25, direction
         * "NE" and wind level 3 give "Sunny 25°C NE 风力3级". The wind level is left out at zero or
         * below, and a null weather makes the text begin with a space.
         */
        fun weatherText(): String {
            var text = location.weatherInfo
            var weatherText: String = text.weather ?: ""
            text.temperature?.let {
                weatherText += " ${it}°C"
            }
            text.windDirection?.takeIf { it.isNotEmpty() }?.let {
                weatherText += " ${it}"
            }
            text.windLevel?.takeIf { it.toInt() > 0 }?.let {
                weatherText += " 风力${text.windLevel}级"
            }
            return weatherText
        }
    }

    /**
     * Replaced whole by a saved copy in initLocation, but changed in place on each good fix.
     */
    var locationParams = LocationParams()
        private set
    var weatherInfo = WeatherInfo()
        private set

    private val locationManager = LocationManager()
    /**
     * Callers wait here only until the next result, so one answer reaches every caller queued
     * since the last round.
     */
    private val locationListeners = mutableListOf<LocationListener>()
    private val weatherListeners = mutableListOf<WeatherListener>()
    private val onResult: (location: TencentLocation?, code: Int) -> Unit = onResult@{ location, code ->
        if (location == null) {
            // No location means no weather request either, so this round's listeners are dropped
            locationListeners.forEach { it.onFailed() }
            locationListeners.clear()
            weatherListeners.clear()
            return@onResult
        }
        if (code == TencentLocation.ERROR_OK) {
            locationParams.apply {
                command = location.address
                inputPath = location.longitude.toString()
                markPath = location.latitude.toString()
                outputPath = location.altitude.toString()
            }
            // The cache and the location listeners are updated before the weather request starts,
            // so listeners read the new values before any weather arrives.
            LocationCache.updateFrom(locationParams)
            locationListeners.forEach { it.onSuccess() }
            updateWeather(locationParams.inputPath, locationParams.markPath)
            AppSettings.setLocation(locationParams)
        } else {
            locationListeners.forEach { it.onFailed() }
            // A failed fix makes no weather request, so its weather listeners are dropped too.
            weatherListeners.clear()
        }
        locationListeners.clear()
    }

    /**
     * This has to run before startLocation, or no callback is set to receive the fix. The saved
     * params let the getters return the last known place before any new fix.
     */
    fun initLocation(context: Context) {
        locationManager.start(context)
        locationManager.setListener(onResult)
        AppSettings.getLocation()?.let {
            locationParams = it
            LocationCache.updateFrom(it)
        }
    }

    fun init(context: Context) = initLocation(context)
    fun current() = locationParams
    fun getLocationInfo() = locationParams
    fun locate(ctx: Context, silent: Boolean, locationListener: LocationListener, weatherListener: WeatherListener) =
        startLocation(ctx, silent, locationListener, weatherListener)
    fun requestLocation(activity: FragmentActivity, locationListener: LocationListener, weatherListener: WeatherListener) =
        checkAndStartLocation(activity, locationListener, weatherListener)

    /**
     * Listeners are matched with equals, so a repeated call with the same objects adds nothing and
     * gets one answer. A silent call skips the toast.
     */
    fun startLocation(
        ctx: Context,
        silent: Boolean,
        locationListener: LocationListener,
        weatherListener: WeatherListener
    ) {
        if (!silent) {
            ToastHelper.show("自动定位中...")
        }
        if (!locationListeners.contains(locationListener)) {
            locationListeners.add(locationListener)
        }
        if (!weatherListeners.contains(weatherListener)) {
            weatherListeners.add(weatherListener)
        }
        locationManager.locate(ctx)
    }

    /**
     * Longitude is passed first, and onResult keeps that order.
     */
    fun updateWeather(longitude: String, latitude: String) {
        fetchWeather(longitude, latitude, object : RequestCallback<WeatherInfo> {
            override fun onFail(code: Int, message: String?) {
                super.onFail(code, message)
                Log.e("tencentLocation", "updateWeather onFail: $code, $message")
                onWeatherResult(null)
            }

            override fun onSuccess(result: WeatherInfo?) {
                Log.e("tencentLocation", "updateWeather onSuccess: $result")
                onWeatherResult(result)
            }
        })
    }

    private fun onWeatherResult(info: WeatherInfo?) {
        // Weather listeners stay registered after a failed weather answer and are cleared only on
        // success (or by a failed fix), unlike location listeners.
        if (info == null) {
            weatherListeners.forEach { it.onFailed() }
        } else {
            weatherInfo = info
            // The cache gets the formatted text from weatherText, not the raw WeatherInfo.
            LocationCache.setWeather(weatherText(), false)
            weatherListeners.forEach { it.onSuccess() }
            weatherListeners.clear()
        }
    }

    fun stopLocation() {
        locationManager.stop()
    }

    fun checkAndStartLocation(
        activity: FragmentActivity,
        locationListener: LocationListener,
        weatherListener: WeatherListener
    ) {
        // If permission is denied, nothing is queued and no listener is ever called. After the
        // dialog opens the system settings, location does not start again from here.
        PermissionUtil.requestLocationPermission(activity) { isGranted ->
            if (isGranted) {
                // 权限已获取，继续流程：检查系统定位开关
                LocationSwitchChecker.checkLocationSwitch(activity) { isOpen ->
                    if (isOpen) {
                        startLocation(activity, false, locationListener, weatherListener)
                    } else {
                        // 系统定位开关已关闭，弹窗引导开启
                        ConfirmDialog.create(activity) {
                            LocationSwitchChecker.openLocationSettings(activity)
                        }
                    }
                }
            }
        }
    }

}
