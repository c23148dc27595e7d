/*
 * Retrofit declarations for interest circles: each method is one GET with query parameters or one
 * POST with a body object, and returns a Flowable, so the request is made only when it is
 * subscribed. The score string is passed on every list call that takes one, both feed lists share
 * the same parameters, and the joining, leaving and deleting calls take a map of long values.
 */
package com.pritario.xiaoqi.interest

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.interest.bean.CreateInterestParams
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestCircleListBean
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.pritario.xiaoqi.interest.bean.InterestListCategoryBean
import com.pritario.xiaoqi.interest.bean.InterestMemberResultBean
import com.pritario.xiaoqi.interest.bean.InterestPlateBeans
import com.pritario.xiaoqi.interest.bean.PublishInterestFeedParams
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for interest circles: lists, search, detail, membership, creation, plates,
 * notices and the posts inside a circle.
 */
interface InterestApi {

    @GET("/api/v1/interest/circle/list/")
    fun getCircleList(
        @Query("score") score: String,
        @Query("classification") classification: Int,
        @Query("join") join: Boolean
    ): Flowable<BaseModel<InterestCircleListBean>>

    /**
     * Requests the joined-circles path, despite the method's name.
     */
    @GET("/api/v1/interest/circle/joined/")
    fun getSearchCircleList(@Query("score") score: String): Flowable<BaseModel<InterestCircleListBean>>

    @GET("/api/v1/interest/circle/search/")
    fun searchInterest(
        @Query("keywords") keywords: String,
        @Query("score") score: String,
        @Query("is_school") isSchool: Boolean
    ): Flowable<BaseModel<InterestCircleListBean>>

    @GET("/api/v1/interest/circle/detail/")
    fun getCircleDetail(@Query("circle_id") circleId: Long): Flowable<BaseModel<InterestDetailBean>>

    @POST("/api/v1/interest/circle/join/")
    fun joinCircle(@Body params: Map<String, Long>): Flowable<BaseModel<Any>>

    @POST("/api/v1/interest/circle/leave/")
    fun leaveCircle(@Body params: Map<String, Long>): Flowable<BaseModel<Any>>

    @POST("/api/v1/interest/circle/create/")
    fun createInterest(@Body params: CreateInterestParams): Flowable<BaseModel<Any>>

    /**
     * The plate check takes a circle id; the circle check below takes none.
     */
    @GET("/api/v1/interest/plate/qualification/")
    fun getCreateQualification(@Query("circle_id") circleId: Long): Flowable<BaseModel<CreateQualificationBean>>

    @GET("/api/v1/interest/circle/qualification/")
    fun qualification(): Flowable<BaseModel<CreateQualificationBean>>

    /**
     * JvmSuppressWildcards keeps Kotlin from exposing Any as a wildcard type, which Retrofit
     * rejects in parameter types; Map of Long needs none because Long is final.
     */
    @POST("/api/v1/interest/plate/publish/")
    fun publishPlate(@Body params: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseModel<InterestPlateBeans>>

    @GET("/api/v1/interest/feed/list/")
    fun getFeedList(
        @Query("score") score: String,
        @Query("circle_id") circleId: Long,
        @Query("plate_text") plateText: String
    ): Flowable<BaseModel<CircleResultBean>>

    /**
     * Same parameters as getFeedList, sent to the mine path.
     */
    @GET("/api/v1/interest/feed/mine/")
    fun getMineFeedList(
        @Query("score") score: String,
        @Query("circle_id") circleId: Long,
        @Query("plate_text") plateText: String
    ): Flowable<BaseModel<CircleResultBean>>

    @GET("/api/v1/interest/circle/mine/")
    fun circles(@Query("score") score: String): Flowable<BaseModel<CircleResultBean>>

    @GET("/api/v1/interest/category/list/")
    fun listCategories(): Flowable<BaseModel<InterestListCategoryBean>>

    @GET("/api/v1/interest/member/list/")
    fun members(
        @Query("score") score: String,
        @Query("circle_id") circleId: Long
    ): Flowable<BaseModel<InterestMemberResultBean>>

    @POST("/api/v1/interest/member/remove/")
    fun removeMember(@Body params: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseModel<Any>>

    @POST("/api/v1/interest/notice/publish/")
    fun publishNotice(@Body params: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseModel<InterestDetailBean>>

    @POST("/api/v1/interest/feed/create/")
    fun publishFeed(@Body params: PublishInterestFeedParams): Flowable<BaseModel<Any>>

    /**
     * Posts the id map to the feed delete path.
     */
    @POST("/api/v1/interest/feed/del/")
    fun deleteCycleTweet(@Body params: Map<String, Long>): Flowable<BaseModel<Any>>
}
