/*
 * Declares HTTP endpoints for notifications, social labels, relation lists, the home feed, user
 * settings and profile updates. Retrofit builds each request from the GET or POST path and its
 * Query or Body parameters. Every call returns an RxJava Flowable of a BaseModel wrapping the
 * payload type. GET calls send their inputs as query strings, and POST calls send a map as the
 * request body.
 */
package app.presenter

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.bean.BannerResult
import com.pritario.xiaoqi.main.bean.EditTagModel
import com.pritario.xiaoqi.main.bean.RelationResultModel
import com.pritario.xiaoqi.main.bean.SwitchListBean
import com.pritario.xiaoqi.main.bean.UnreadCountBean
import com.pritario.xiaoqi.main.bean.UserHomeBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {
    @GET("/api/v1/notify/trumpet/unread_count/")
    fun getUnreadCount(): Flowable<BaseModel<UnreadCountBean>>

    @GET("/api/v1/accounts/social_labels/")
    fun getSocialLabels(): Flowable<BaseModel<EditTagModel>>

    /**
     * The relation lists share RelationResultModel and take a score string as their only query
     * parameter.
     */
    @GET("/api/v1/relation/follows/")
    fun getFollows(@Query("score") score: String): Flowable<BaseModel<RelationResultModel>>

    @GET("/api/v1/relation/fans/")
    fun getFans(@Query("score") score: String): Flowable<BaseModel<RelationResultModel>>

    /**
     * Declares the payload as nullable, unlike the follows and fans lists.
     */
    @GET("/api/v1/visitor/list/")
    fun getVisitors(@Query("score") score: String): Flowable<BaseModel<RelationResultModel?>>

    @GET("/api/v1/relation/blacklist/")
    fun getBlacklist(@Query("score") score: String): Flowable<BaseModel<RelationResultModel>>

    @POST("/api/v1/relation/unblack/")
    fun unblockUser(@Body requestBody: Map<String, String>): Flowable<BaseModel<FollowBean>>

    @GET("/api/v1/app/home/")
    fun getAppHome(): Flowable<BaseModel<BannerResult>>

    @GET("/api/v1/accounts/peer_center/")
    fun getPeerCenter(@Query("target_uid") targetUid: String): Flowable<BaseModel<AccountBean>>

    @GET("/api/v1/notify/user_home/count/")
    fun getUserHomeCount(): Flowable<BaseModel<UserHomeBean>>

    @POST("/api/v1/notify/user_home/clear/")
    fun clearUserHome(@Body body: Map<String, String>): Flowable<BaseModel<Any>>

    @GET("/api/v1/notify/user_home/peer/count/")
    fun getUserHome(@Query("peer_uid") peerUid: String): Flowable<BaseModel<UserHomeBean?>>

    /**
     * Sends both score and target_uid as query parameters.
     */
    @GET("/api/v1/feed/home_page/")
    fun getHomeFeed(@Query("score") score: String, @Query("target_uid") targetUid: String): Flowable<BaseModel<CircleResultBean?>>

    @GET("/api/v1/accounts/user_conf/notify/")
    fun getNotifyConfig(): Flowable<BaseModel<SwitchListBean>>

    @GET("/api/v1/accounts/user_conf/privacy/")
    fun getPrivacyConfig(): Flowable<BaseModel<SwitchListBean>>

    @POST("/api/v1/accounts/user_conf/update/")
    fun updateUserConfig(@Body request: Map<String, Int>): Flowable<BaseModel<Any>>

    @POST("/api/v1/accounts/user_info/update/")
    fun updateUserInfo(@Body params: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseModel<AccountBean>>

    @POST("/api/v1/notify/trumpet/clear/")
    fun clearTrumpet(@Body params: MutableMap<String, String>): Flowable<BaseModel<UnreadCountBean?>>

    /**
     * Map values may be null here, unlike in the other body maps.
     */
    @POST("/api/v1/app/mailbox/create/")
    fun createMailbox(@Body params: Map<String, String?>): Flowable<BaseModel<Any>>
}
