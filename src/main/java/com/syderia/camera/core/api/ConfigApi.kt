package com.syderia.camera.core.api

import com.syderia.camera.core.bean.FeatureAuthRequestData
import com.syderia.camera.core.bean.HomeInfoData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import udcudaud9udaud9.udbud9udcudbud9udcudaudcudc_2

interface ConfigApi {
    /**
     * Paths begin with a slash, so Retrofit resolves them from the base URL's host root and drops
     * any base path.
     */
    @GET("/app/config/index")
    fun getHomeConfig(): udbud9udcudbud9udcudaudcudc_2<HomeInfoData>

    @POST("/app/feature/auth")
    fun featureAuth(@Body body: FeatureAuthRequestData): udbud9udcudbud9udcudaudcudc_2<Any>
}
