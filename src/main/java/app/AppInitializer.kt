package app

import app.subscriber.ApiResponse
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import udcudaud9udaud9.udbud9udcudbud9udcudaudcudc_2

/** Makes Retrofit methods return the remote call type, reading each answer as the server's envelope. */
object AppInitializer {
    @JvmStatic
    fun createCallAdapterFactory(): CallAdapter.Factory = object : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != udbud9udcudbud9udcudaudcudc_2::class.java) return null
            val dataType = getParameterUpperBound(0, returnType as ParameterizedType)
            val envelope = TypeToken.getParameterized(ApiResponse::class.java, dataType).type
            return object : CallAdapter<ApiResponse<Any>, udbud9udcudbud9udcudaudcudc_2<Any>> {
                override fun responseType(): Type = envelope
                override fun adapt(call: Call<ApiResponse<Any>>) = udbud9udcudbud9udcudaudcudc_2(call)
            }
        }
    }
}
