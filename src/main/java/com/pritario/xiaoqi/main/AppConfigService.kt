/*
 * Retrofit interface with a GET that returns the app configuration as a Flowable of AppConfig
 * wrapped in BaseModel.
 */
package com.pritario.xiaoqi.main

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.main.bean.AppConfig

import io.reactivex.Flowable

import retrofit2.http.GET

interface AppConfigService {

    @GET("/api/v1/app/config/")
    fun getAppConfig(): Flowable<BaseModel<AppConfig>>
}
