/*
 * Declares Retrofit endpoints: a GET for home configuration and a POST that sends a
 * FeatureAuthRequestData, each returning a ReactiveSource.
 */
package com.syderia.camera.core.api

import com.syderia.camera.core.bean.FeatureAuthRequestData
import com.syderia.camera.core.bean.HomeInfoData
import reactive.ReactiveSource
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ConfigApi {
    @GET("/app/config/index")
    fun getHomeConfig(): ReactiveSource<HomeInfoData>

    @POST("/app/feature/auth")
    fun featureAuth(@Body body: FeatureAuthRequestData): ReactiveSource<Any>
}
