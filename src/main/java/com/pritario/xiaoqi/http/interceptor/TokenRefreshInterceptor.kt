/*
 * Watches for 401 responses, refreshes the access token through a separate OkHttpClient, and
 * retries the request with the new token. The refreshing flag lets only one caller start a
 * refresh. After a completed refresh call the flag stays set for one minute, and during that time
 * later 401s reuse the stored token. With no refresh token, or on a failed refresh, the flag is
 * cleared and the session is cleared on the main thread before the login screen opens.
 */
package com.pritario.xiaoqi.http.interceptor

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.login.LoginActivity
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.login.bean.TokenBean
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.LogUtils
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import com.pritario.xiaoqi.utils.JsonUtils
import com.pritario.xiaoqi.http.ApiConfig
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * @Description token刷新机制
 */
open class TokenRefreshInterceptor : Interceptor {

    /**
     * True while a refresh runs and during the one-minute cooldown after it; failures or the timer
     * clear it.
     */
    private val refreshing = AtomicBoolean(false)
    /**
     * Posts the login navigation to the main thread from whatever thread intercept runs on.
     */
    private val handler = Handler(Looper.getMainLooper())
    companion object {
        private val TAG = TokenRefreshInterceptor::class.java.simpleName

        // 判断请求结果的状态码是否为 401
        private fun isUnauthorizedCode(response: Response): Boolean {
            return response.code == 401
        }
    }

    /**
     * 同步刷新 Token 并返回 Access Token
     */
    private fun refreshToken(): String? {
        // The block's value is the returned token, while each return null leaves refreshToken
        // entirely. If the flag is already set, the current stored token comes back with no
        // request made.
        val refreshToken = synchronized(Unit) {
            if (!refreshing.compareAndSet(false, true)) {//刷新中
                // Already refreshing, just return the current token
                return@synchronized SessionManager.getInstance().getAccessToken()
            } else {
                if (!TextUtils.isEmpty(SessionManager.getInstance().getRefreshToken())) {
                    try {
                        val client = OkHttpClient()
                        // 构建获取新 Token 的请求
                        val formBody: FormBody = FormBody.Builder()
                            .add("refresh", SessionManager.getInstance().getRefreshToken()!!)
                            .build()
                        val request = Request.Builder()
                            .url(ApiConfig.getBaseUrl() + "/api/v1/token/refresh/")
                            .post(formBody)
                            .build()
                        val call: Call = client.newCall(request)
                        // The call runs synchronously on the calling thread; the body is parsed as
                        // BaseModel<TokenBean>, and its data is stored through setToken.
                        val response = call.execute()
                        val body = response.body
                        if (body != null) {
                            val newToken = JsonUtils.fromJson<BaseModel<TokenBean>?>(
                                body.string(), object : TypeToken<BaseModel<TokenBean>?>() {}.type
                            )
                            // A body without data counts as failure: the flag is cleared, relogin
                            // is scheduled, and null is returned, so intercept passes on the 401.
                            val dataBean = newToken?.data ?: let {
                                LogUtils.errorWithTag(TAG,"token解析失败")
                                refreshing.set(false)
                                scheduleRelogin()
                                return null
                            }
                            // 自动刷新 Token
                            SessionManager.getInstance().setToken(dataBean)
                        }
                        // The cooldown timer starts after the call and clears the flag one minute
                        // later.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                refreshing.compareAndSet(true, false)
                            }
                        }, TimeUnit.MINUTES.toMillis(1)) // 设置全局冷却时间为1分钟
                    } catch (e: Exception) {
                        // A failure during the call clears the flag and schedules relogin, then
                        // falls through to return the current stored token.
                        e.printStackTrace()
                        refreshing.set(false)
                        scheduleRelogin()
                    }
                } else {
                    refreshing.set(false)
                    scheduleRelogin()
                    return null
                }
            }
            SessionManager.getInstance().getAccessToken()
        }
        return refreshToken
    }

    /**
     * 拦截器的 intercept 方法在每次发起网络请求前都会被触发
     * @param chain
     * @return
     * @throws IOException
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (isUnauthorizedCode(response)) {
            val newToken: String? = refreshToken()
            // An empty or null token leaves the original 401 response with the caller.
            if (!TextUtils.isEmpty(newToken)) {
                // 重新设置新的 Access Token
                val newRequest = chain.request().newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", " Bearer $newToken")
                    .build()
                // The 401 response is closed before the retry, and the retried response is
                // returned without another status check.
                response.close()
                return chain.proceed(newRequest)
            }
        }
        return response
    }

    private fun scheduleRelogin() {
        handler.post {
            navigateToLogin()
        }
    }

    private fun navigateToLogin() {
        // The session is cleared before LoginActivity opens from the top activity; nothing opens
        // when there is no top activity.
        SessionManager.getInstance().clearSession()
        LogUtils.infoWithTag("TokenInterceptor","重新登录")
        val activity = ActivityUtils.getTopActivity()
        activity?.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
