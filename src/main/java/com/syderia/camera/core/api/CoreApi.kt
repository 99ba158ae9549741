package com.syderia.camera.core.api

import com.syderia.camera.core.bean.WeatherInfo
import retrofit2.http.Body
import retrofit2.http.POST
import ud9udcudaudbud9.ud9udbudaudc_2
import udcudaud9udaud9.udbud9udcudbud9udcudaudcudc_2

interface CoreApi {
    /**
     * Both calls here return WeatherInfo and take the same body type.
     */
    @POST("/app/invite/bind")
    fun bindInviteCode(@Body body: ud9udbudaudc_2): udbud9udcudbud9udcudaudcudc_2<WeatherInfo>

    @POST("/app/weather/realtime")
    fun fetchWeather(@Body body: ud9udbudaudc_2): udbud9udcudbud9udcudaudcudc_2<WeatherInfo>
}
