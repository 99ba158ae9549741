/*
 * Logs only after proceed returns, so the status code is known; a request whose call throws is
 * never logged, and a level of 0 or below logs nothing.
 */
package interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logging interceptor: level 0 logs nothing, 1 the request line and status, 2 also the headers. */
class LoggingInterceptor(private val level: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (level >= 1) Log.d("Remote", "${request.method} ${request.url} -> ${response.code}")
        if (level >= 2) Log.d("Remote", request.headers.toString())
        return response
    }
}
