/*
 * Builds and caches Retrofit service proxies, one per interface class. create goes through the
 * lazily made singleton to getService, which on a cache miss builds a Retrofit with Gson
 * conversion on config's domain, using an OkHttp client from buildClient. Both the service and
 * client maps are keyed only by class, so the first config and context used for a class stay in
 * effect for later calls.
 */
package com.lib.remote

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import app.ReactiveSourceCallAdapter
import com.google.gson.Gson
import retrofit2.converter.gson.GsonConverterFactory
import interceptor.CommonParamsInterceptor
import interceptor.ContextInterceptor
import interceptor.LegacyInterceptor
import interceptor.LoggingInterceptor

/**
 * 远程请求配置
 */
class RemoteServiceFactory private constructor() {

    companion object {

        /**
         * Used for connect, read and write alike, so each phase may take up to two minutes.
         */
        const val TIMEOUT_SECONDS = 120L

        const val LOG_LEVEL = 2

        /**
         * SYNCHRONIZED means concurrent first calls to getInstance still construct just one
         * factory.
         */
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RemoteServiceFactory()
        }

        @JvmStatic
        fun <T> create(ctx: Context, clz: Class<out T>, config: RemoteConfig): T {
            return getInstance().getService(ctx, config, clz)
        }

        fun getInstance(): RemoteServiceFactory {
            return lazyInstance
        }
    }

    private val serviceCache = HashMap<Class<*>, Any>()
    private val clientCache = HashMap<Class<*>, OkHttpClient>()


    fun <T> getService(context: Context, config: RemoteConfig, clz: Class<out T>): T {
        // A hit skips building entirely; the unchecked cast holds because the entry stored under
        // clz came from create(clz).
        if (serviceCache.containsKey(clz)) {
            return serviceCache[clz] as T
        }
        val gson = Gson()
        val service = Retrofit.Builder()
            .baseUrl(config.providerDomain())
            .client(buildClient(context, config, clz))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ReactiveSourceCallAdapter.createCallAdapterFactory())
            .build()
            .create(clz)
        serviceCache[clz] = service as Any
        return service
    }

    fun buildClient(
        context: Context,
        config: RemoteConfig,
        clz: Class<*>
    ): OkHttpClient {
        // Clients are also cached per class, so a repeat call returns the first client even if
        // config.trustAll() now answers differently.
        if (clientCache.containsKey(clz)) {
            return clientCache[clz]!!
        }
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

        // Added before the common-params interceptor, so OkHttp runs it first on each request.
        builder.addInterceptor(createContextInterceptor(context, config))
        builder.addInterceptor(createCommonParamsInterceptor(config))

        // Installs TrustAllSsl's socket factory and trust manager only when both are non-null; any
        // exception is printed and the client keeps OkHttp's default TLS setup.
        if (config.trustAll()) {
            try {
                val sslConfig = TrustAllSsl.getSslConfig()
                if ((sslConfig.sslSocketFactory() != null) && (sslConfig.trustManager() != null)) {
                    builder.sslSocketFactory(sslConfig.sslSocketFactory()!!, sslConfig.trustManager()!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return builder.build().also {
            clientCache[clz] = it
        }
    }

    fun createContextInterceptor(
        context: Context,
        config: RemoteConfig
    ): Interceptor {
        return ContextInterceptor(context, config)
    }

    fun createLoggingInterceptor(): Interceptor {
        return LoggingInterceptor(LOG_LEVEL)
    }

    fun createCommonParamsInterceptor(config: RemoteConfig): Interceptor {
        return CommonParamsInterceptor(config)
    }

    @Deprecated("")
    fun createLegacyInterceptor(): Interceptor {
        return LegacyInterceptor()
    }
}
