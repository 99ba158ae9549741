/*
 * Two pass-or-fail listeners, one for location and one for weather.
 */
package com.syderia.camera.core.func

interface LocationListener {
    fun onSuccess()
    fun onFailed()
}

interface WeatherListener {
    fun onSuccess()
    fun onFailed()
}
