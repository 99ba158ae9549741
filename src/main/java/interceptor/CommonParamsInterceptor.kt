/*
 * Rebuilds each request before it goes on: common query parameters override the caller's, common
 * headers do not.
 */
package interceptor

import com.lib.remote.RemoteConfig
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the config's common headers (where the request has none of that name) and common query parameters to every request. */
class CommonParamsInterceptor(private val config: RemoteConfig) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder()
        // setQueryParameter removes existing values first, e.g. ?v=1 with common v=2 ends as ?v=2.
        config.provideCommonQueryParams().forEach { (k, v) -> url.setQueryParameter(k, v) }
        val builder = request.newBuilder().url(url.build())
        config.provideCommonHeaders().forEach { (k, v) -> if (request.header(k) == null) builder.header(k, v) }
        return chain.proceed(builder.build())
    }
}
