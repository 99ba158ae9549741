/*
 * Adds nothing to the chain: the incoming request is sent as is and its response is returned
 * untouched.
 */
package interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** The old interceptor, kept for RemoteServiceFactory.createLegacyInterceptor: passes requests on. */
class LegacyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
