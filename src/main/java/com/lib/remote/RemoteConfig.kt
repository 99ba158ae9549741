/*
 * Settings for one backend, passed to RemoteServiceFactory and its interceptors: base domain,
 * shared headers and query params, response codes, TLS choice, decryption, and failure-reporting
 * hooks.
 */
package com.lib.remote

import com.lib.service.data.WlbEvent
import com.lib.service.services.IStatisticsService
import service.ServiceLocator
import okhttp3.HttpUrl

interface RemoteConfig {

    companion object {
        const val PARAM_PURE = "pure"
        const val PARAM_VALUE_PURE = "1"
    }

    fun providerDomain(): String

    fun provideCommonHeaders(): Map<String, String>

    fun provideCommonQueryParams(): Map<String, String>

    val successResponseCode: Int
        get() = 200

    val userCookieExpiredCode: Int

    fun trustAll(): Boolean = false

    val requireSignInApis: List<String>?

    fun isPureRequest(url: HttpUrl): Boolean {
        return runCatching { url.queryParameter(PARAM_PURE) == PARAM_VALUE_PURE }
            .getOrDefault(false)
    }

    fun transformDecryption(encryption: String?): String

    val streamingApis: List<String>?

    fun httpFail(url: String, code: Int, msg: String) {
        val service: IStatisticsService? = ServiceLocator.getStatisticsService()
        service?.sendEvent(WlbEvent("fail", "http", url, "$code, $msg"))
    }

    fun apiFail(url: String, code: Int, msg: String) {

    }
}
