/*
 * Declares the Retrofit account calls; each one takes its full URL at call time via @Url and
 * returns a ReactiveSource.
 */
package com.lib.account.api

import com.lib.account.data.UserInfoData
import reactive.ReactiveSource
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface AccountApi {

    @GET
    fun getUserInfo(@Url url: String): ReactiveSource<UserInfoData>

    @GET
    fun logout(@Url url: String, @Header("Scan-Ticket") ticket: String?): ReactiveSource<Any>
}
