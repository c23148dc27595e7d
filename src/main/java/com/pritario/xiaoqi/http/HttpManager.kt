/*
 * Builds one lazily created OkHttp client with timeouts and interceptors. It caches a Retrofit per
 * base URL with the Gson converter and the RxJava 2 call adapter. Every service-making method ends
 * in getService, so services for the same URL share one Retrofit and all of them share the client.
 */
package com.pritario.xiaoqi.http

import com.pritario.xiaoqi.http.interceptor.AuthHeaderInterceptor
import com.pritario.xiaoqi.http.interceptor.CommonParamInterceptor
import com.pritario.xiaoqi.http.interceptor.ErrorCodeInterceptor
import com.pritario.xiaoqi.http.interceptor.TokenRefreshInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the Retrofit services, one Retrofit per base URL, over one client. ErrorCodeInterceptor
 * wraps TokenRefreshInterceptor, so a 401 is refreshed before it becomes an error.
 */
object HttpManager {
    /**
     * Interceptors run in the order added: common parameters, then the auth header, then error
     * mapping, with token refresh nearest the network.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(CommonParamInterceptor())
            .addInterceptor(AuthHeaderInterceptor())
            .addInterceptor(ErrorCodeInterceptor())
            .addInterceptor(TokenRefreshInterceptor())
            .build()
    }
    /**
     * Keyed by the exact base URL string, so two spellings of one server get separate Retrofits.
     */
    private val retrofits = HashMap<String, Retrofit>()

    /**
     * Synchronized because HashMap is not thread-safe, and two threads could otherwise build two
     * Retrofits for one URL.
     */
    @Synchronized
    private fun retrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Retrofit.create makes a new proxy on each call, so callers may keep and reuse the result.
     */
    fun <T> getService(service: Class<T>, baseUrl: String): T = retrofit(baseUrl).create(service)

    fun <T> create(service: Class<T>, baseUrl: String): T = getService(service, baseUrl)

    fun <T> createService(service: Class<T>, baseUrl: String): T = getService(service, baseUrl)

    fun <T> createApi(service: Class<T>, baseUrl: String): T = getService(service, baseUrl)

    fun <T> service(service: Class<T>, baseUrl: String): T = getService(service, baseUrl)
}
