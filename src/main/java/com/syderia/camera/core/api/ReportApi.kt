package com.syderia.camera.core.api

import com.syderia.camera.core.report.NeedReportData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ud9udcudaudbud9.ud9udbudaudc_2
import udcudaud9udaud9.udbud9udcudbud9udcudaudcudc_2

interface ReportApi {
    @GET("/app/vip/needReport")
    fun needReport(): udbud9udcudbud9udcudaudcudc_2<NeedReportData>

    /**
     * The body type is the one FeatureEntryData.toJsonBody builds.
     */
    @POST("/app/vip/finishReport")
    fun finishReport(@Body body: ud9udbudaudc_2): udbud9udcudbud9udcudaudcudc_2<Any>
}
