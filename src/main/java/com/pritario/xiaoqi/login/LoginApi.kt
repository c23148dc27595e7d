/*
 * Retrofit endpoints for the login flow, each returning a Flowable of BaseModel around its
 * payload. Request bodies are plain string maps. fetchSelfInfo takes no arguments and is what
 * SessionManager uses to refresh the account.
 */
package com.pritario.xiaoqi.login

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.login.bean.LoginResponse
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginApi {
    @GET("/api/v1/accounts/myself_info/")
    fun fetchSelfInfo(): Flowable<BaseModel<AccountBean>>
    @POST("/api/v1/accounts/login/")
    fun login(@Body body: Map<String, String>): Flowable<BaseModel<LoginResponse>>

    /**
     * 获取验证码
     */
    @POST("/api/v1/verifycations/sms_codes/")
    fun sendSmsCode(@Body body: Map<String, String>): Flowable<BaseModel<Any>>
}
