/*
 * Adds a Retrofit call-adapter factory that takes only methods returning ReactiveSource<X>. For
 * those, Retrofit converts the body as ApiResponse<X>, and adapt wraps the Call, not yet run, in a
 * ReactiveSource.
 */
package app

import app.subscriber.ApiResponse
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import reactive.ReactiveSource
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/** Makes Retrofit methods return [ReactiveSource], reading each answer as the server's envelope. */
object ReactiveSourceCallAdapter {
    @JvmStatic
    fun createCallAdapterFactory(): CallAdapter.Factory = object : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit try its other factories for any other return type.
            if (getRawType(returnType) != ReactiveSource::class.java) return null
            val dataType = getParameterUpperBound(0, returnType as ParameterizedType)
            // For example, ReactiveSource<NeedReportData> gives dataType NeedReportData, so the
            // converter reads ApiResponse<NeedReportData>.
            val envelope = TypeToken.getParameterized(ApiResponse::class.java, dataType).type
            return object : CallAdapter<ApiResponse<Any>, ReactiveSource<Any>> {
                override fun responseType(): Type = envelope
                override fun adapt(call: Call<ApiResponse<Any>>) = ReactiveSource(call)
            }
        }
    }
}
