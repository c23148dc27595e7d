/*
 * Copies each outgoing request and proceeds with it. Only while SessionManager reports a login
 * does it add an Authorization header built from the current access token.
 */
package com.pritario.xiaoqi.http.interceptor

import com.pritario.xiaoqi.login.SessionManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
            .apply {
                if (SessionManager.getInstance().isLoggedIn()) {
                    addHeader("Authorization", " Bearer " + SessionManager.getInstance().getAccessToken())
                }

            }
        return chain.proceed(requestBuilder.build())
    }
}
