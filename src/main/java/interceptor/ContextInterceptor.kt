/*
 * Runs in the OkHttp chain in a fixed order: the sign-in check answers before the network, the
 * streaming and pure checks come before any body is read, and only a successful JSON-object body
 * is parsed and rebuilt.
 */
package interceptor

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lib.remote.RemoteConfig
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Per-request work around the server's answer: a request to a sign-in API without a ticket is
 * answered with the cookie-expired code at once; streaming and pure requests pass untouched;
 * otherwise an envelope whose data is text is decrypted with transformDecryption, HTTP errors go
 * to httpFail and envelope codes other than success to apiFail.
 */
class ContextInterceptor(private val context: Context, private val config: RemoteConfig) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        val path = url.encodedPath
        // Exact match on the encoded path; a null list disables the check.
        if (config.requireSignInApis?.contains(path) == true && request.header("Scan-Ticket").isNullOrEmpty()) {
            // A made-up 200 whose envelope holds the cookie-expired code, so callers meet it like
            // a server reply.
            return Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"code":${config.userCookieExpiredCode},"msg":"login required"}""".toResponseBody()).build()
        }
        val response = chain.proceed(request)
        // Checked before reading, so streamed bodies are never buffered.
        if (config.streamingApis?.contains(path) == true || config.isPureRequest(url)) return response
        if (!response.isSuccessful) {
            config.httpFail(url.toString(), response.code, response.message)
            return response
        }
        val body = response.body ?: return response
        val type = body.contentType()
        // string() reads and closes the body, so every later return builds a new body from the
        // text.
        val text = body.string()
        // Text that is no JSON object, e.g. HTML or an array, passes on unchanged.
        val envelope = runCatching { JsonParser.parseString(text) as? JsonObject }.getOrNull()
            ?: return response.newBuilder().body(text.toResponseBody(type)).build()
        // A missing or non-primitive code counts as success.
        val code = envelope.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: config.successResponseCode
        if (code != config.successResponseCode) {
            config.apiFail(url.toString(), code, envelope.get("msg")?.takeIf { it.isJsonPrimitive }?.asString ?: "")
        }
        val data = envelope.get("data")
        if (data != null && data.isJsonPrimitive && data.asJsonPrimitive.isString) {
            val plain = config.transformDecryption(data.asString)
            // If the decrypted text fails to parse, data keeps its original string.
            runCatching { JsonParser.parseString(plain) }.getOrNull()?.let { envelope.add("data", it) }
        }
        return response.newBuilder().body(envelope.toString().toResponseBody(type)).build()
    }
}
