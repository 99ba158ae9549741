/*
 * Builds a TLS setup whose trust manager accepts whatever certificate chain it is given. Both
 * check methods return without throwing, and the manager lists no accepted issuers.
 */
package com.lib.remote

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/** Trust-all TLS, used only when a RemoteConfig's trustAll() is true. */
object TrustAllSsl {
    class SslConfig(private val trust: X509TrustManager) {
        fun trustManager(): X509TrustManager? = trust
        fun sslSocketFactory(): SSLSocketFactory? =
            SSLContext.getInstance("TLS").apply { init(null, arrayOf(trust), SecureRandom()) }.socketFactory
    }

    fun getSslConfig() = SslConfig(object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    })
}
