/*
 * Declares two Retrofit POST endpoints. Each sends a JsonBody, and both parse their response as
 * WeatherInfo delivered through a ReactiveSource.
 */
package com.syderia.camera.core.api

import com.lib.remote.JsonBody
import com.syderia.camera.core.bean.WeatherInfo
import reactive.ReactiveSource
import retrofit2.http.Body
import retrofit2.http.POST

interface CoreApi {
    @POST("/app/invite/bind")
    fun bindInviteCode(@Body body: JsonBody): ReactiveSource<WeatherInfo>

    @POST("/app/weather/realtime")
    fun fetchWeather(@Body body: JsonBody): ReactiveSource<WeatherInfo>
}
