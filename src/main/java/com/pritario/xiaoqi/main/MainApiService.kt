package com.pritario.xiaoqi.main

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.main.bean.CheckUpgradeBean
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The main screen's calls: whether a newer version is out, and the report of a visit.
 */
interface MainApiService {
    @GET("/api/v1/app/check_upgrade/")
    fun checkUpgrade(): Flowable<BaseModel<CheckUpgradeBean>>

    @POST("/api/v1/app/visit/")
    fun reportVisit(): Flowable<BaseModel<Any>>
}
