/*
 * Retrofit declarations for partner posts; each returns a Flowable that makes its request only
 * when subscribed. Both list calls take the same score string and differ only in path.
 */
package com.pritario.xiaoqi.partner

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.partner.bean.CreatePartnerParam
import com.pritario.xiaoqi.partner.bean.CreatePartnerResult
import com.pritario.xiaoqi.partner.bean.PartnerConfBean
import com.pritario.xiaoqi.partner.bean.PartnerListResultBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for partner posts: everyone's, the user's own, the tag config and publishing.
 */
interface PartnerService {

    @GET("/api/v1/partner/list/")
    fun partnerList(@Query("score") score: String): Flowable<BaseModel<PartnerListResultBean>>

    @GET("/api/v1/partner/mine/")
    fun minePartnerList(@Query("score") score: String): Flowable<BaseModel<PartnerListResultBean>>

    @GET("/api/v1/partner/conf/")
    fun partnerConfig(): Flowable<BaseModel<PartnerConfBean>>

    /**
     * Sends a CreatePartnerParam as the request body and returns a CreatePartnerResult.
     */
    @POST("/api/v1/partner/create/")
    fun createPartner(@Body param: CreatePartnerParam): Flowable<BaseModel<CreatePartnerResult>>
}
