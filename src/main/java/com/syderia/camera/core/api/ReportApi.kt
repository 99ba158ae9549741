/*
 * Declares Retrofit endpoints: a GET that returns NeedReportData, and a POST that sends a JsonBody
 * and leaves its response untyped as Any.
 */
package com.syderia.camera.core.api

import com.lib.remote.JsonBody
import com.syderia.camera.core.report.NeedReportData
import reactive.ReactiveSource
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ReportApi {
    @GET("/app/vip/needReport")
    fun needReport(): ReactiveSource<NeedReportData>

    @POST("/app/vip/finishReport")
    fun finishReport(@Body body: JsonBody): ReactiveSource<Any>
}
