/*
 * Declares the HTTP calls behind the circle screens as a Retrofit interface. It covers feed lists
 * by tag, world, news and visitor scope, feed detail and deletion, comments, likes, notifications,
 * reports, follow and block relations, and tag search and creation. Retrofit builds the
 * implementation, serializes each @Body object and appends each @Query value to the URL. Every
 * path begins with a slash, so it resolves against the host root of the base URL and drops any
 * path segment the base URL has. With RxJava's call adapter, a request is sent only once the
 * returned Flowable is subscribed.
 */
package com.pritario.xiaoqi.circle

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.circle.bean.DeleteCommentRequest
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.circle.bean.MessageCenterResultBean
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.circle.bean.TagListBean
import com.pritario.xiaoqi.circle.requestbean.CommentFeedRequest
import com.pritario.xiaoqi.circle.requestbean.CreateTagRequest
import com.pritario.xiaoqi.circle.requestbean.LikeFeedRequest
import com.pritario.xiaoqi.circle.requestbean.PublishCommunityParams
import com.pritario.xiaoqi.circle.requestbean.ReportCommonRequest
import com.pritario.xiaoqi.circle.requestbean.SendMsgModel
import com.pritario.xiaoqi.circle.requestbean.VideoSignModel
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for feeds, comments, likes, messages, reports, relations and tags. Every call
 * returns a Flowable around a BaseModel that holds the payload.
 */
interface CircleApi {

    /**
     * Takes the same three query values as getHotTagFeeds and differs only in path. score is a
     * String on every list call here and goes into the URL as given.
     */
    @GET("/api/v1/feed/tag/new/")
    fun getNewTagFeeds(
        @Query("tag_id") tag_id: Long,
        @Query("score") score: String,
        @Query("source") source:String
    ): Flowable<BaseModel<CircleResultBean>>

    @GET("/api/v1/feed/detail/")
    fun getFeedDetail(@Query("feed_id") feed_id: Long): Flowable<BaseModel<CircleBean>>

    @GET("/api/v1/comments/feed_list/")
    fun getCommentList(
        @Query("score") score: String,
        @Query("object_id") object_id: Long,
    ): Flowable<BaseModel<CircleCommentsResultBean>>

    /**
     * postComment and commentFeed send the same body type to the same path, so either one returns
     * the created comment as CircleCommentsBean.
     */
    @POST("/api/v1/comments/post/")
    fun postComment(
        @Body publishMessageParams: CommentFeedRequest,
    ): Flowable<BaseModel<CircleCommentsBean>>

    @POST("/api/v1/comments/post/")
    fun commentFeed(@Body request: CommentFeedRequest): Flowable<BaseModel<CircleCommentsBean>>

    /**
     * likeFeed and createLike hit the same path with the same body, and so do cancelLikeFeed and
     * cancelLike. The payload is typed Any, so callers can rely only on the BaseModel wrapper.
     */
    @POST("/api/v1/likes/create/")
    fun likeFeed(@Body request: LikeFeedRequest): Flowable<BaseModel<Any>>

    @POST("/api/v1/likes/cancel/")
    fun cancelLikeFeed(@Body request: LikeFeedRequest): Flowable<BaseModel<Any>>

    @POST("/api/v1/likes/create/")
    fun createLike(
        @Body publishMessageParams: LikeFeedRequest,
    ): Flowable<BaseModel<Any>>

    @POST("/api/v1/likes/cancel/")
    fun cancelLike(
        @Body publishMessageParams: LikeFeedRequest,
    ): Flowable<BaseModel<Any>>

    @POST("/api/v1/im/send/market_msg/")
    fun sendMarketMsg(
        @Body sendMsgModel: SendMsgModel,
    ): Flowable<BaseModel<SendMsgModel>>

    @GET("/api/v1/notify/trumpet/list/")
    fun getNotifyList(
        @Query("notify_type") notify_type: String,
        @Query("score") score: String,
    ): Flowable<BaseModel<MessageCenterResultBean>>

    /**
     * The body is a plain map of Long values serialized by the configured converter, and the
     * caller chooses the key names.
     */
    @POST("/api/v1/feed/del/")
    fun deleteFeed(
        @Body followBarelyParams: Map<String, Long>,
    ): Flowable<BaseModel<Any>>

    @POST("/api/v1/feed/create/")
    fun publishFeed(
        @Body publishParams: PublishCommunityParams,
    ): Flowable<BaseModel<CircleBean>>

    @GET("/api/v1/tag/search/")
    fun searchTag(
        @Query("tag_name") tag_name: String,
    ): Flowable<BaseModel<TagListBean>>

    @GET("/api/v1/feed/tag/hot/")
    fun getHotTagFeeds(
        @Query("tag_id") tag_id: Long,
        @Query("score") score: String,
        @Query("source") source:String
    ): Flowable<BaseModel<CircleResultBean>>


    @GET("/api/v1/feed/world/")
    fun getWorldFeeds(
        @Query("score") score: String
    ): Flowable<BaseModel<CircleResultBean>>

    @GET("/api/v1/newsfeed/list/")
    fun getNewsFeeds(
        @Query("score") score: String
    ): Flowable<BaseModel<CircleResultBean>>

    @GET("/api/v1/feed/visitor_world/")
    fun getVisitorWorldFeeds(
        @Query("score") score: String,
    ): Flowable<BaseModel<CircleResultBean>>

    /**
     * Takes no parameters, and the signature comes back as VideoSignModel.
     */
    @GET("/api/v1/feed/vedio/sign/")
    fun getVideoSign(): Flowable<BaseModel<VideoSignModel>>

    /**
     * reportUser and reportCommon share ReportCommonRequest and differ only in path.
     */
    @POST("/api/v1/app/report/user/")
    fun reportUser(@Body bean: ReportCommonRequest): Flowable<BaseModel<Any>>

    @POST("/api/v1/app/report/common/")
    fun reportCommon(@Body bean: ReportCommonRequest): Flowable<BaseModel<Any>>

    /**
     * Follow, unfollow and block each take a string-to-string map whose keys the caller chooses,
     * and each returns FollowBean.
     */
    @POST("/api/v1/relation/follow/")
    fun followUser(@Body params: Map<String, String>): Flowable<BaseModel<FollowBean>>

    @POST("/api/v1/relation/unfollow/")
    fun unfollowUser(@Body params: Map<String, String>): Flowable<BaseModel<FollowBean>>

    @POST("/api/v1/relation/black/")
    fun blockUser(@Body params: Map<String, String>): Flowable<BaseModel<FollowBean>>

    @POST("/api/v1/tag/create/")
    fun createTag(@Body params: CreateTagRequest): Flowable<BaseModel<TagBean>>

    @POST("/api/v1/comments/del/")
    fun deleteComment(@Body params: DeleteCommentRequest): Flowable<BaseModel<Any>>
}
