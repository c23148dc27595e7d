package com.pritario.xiaoqi.lose

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.circle.requestbean.SendMsgModel
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.lose.model.LoseListResultModel
import com.pritario.xiaoqi.lose.requestbean.PublishLoseBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *
 * Describe：失物API
 *
 *
 */
interface LoseApi {

    /**
     * Describe：发布失物
     */
    @POST("/api/v1/lose/create/")
    fun publishLose(@Body publishLoseBean: PublishLoseBean): Flowable<BaseModel<CircleBean>>

    /**
     * Describe：删除失物
     */
    @POST("/api/v1/lose/del/")
    fun deleteLose(@Body params: Map<String, Long>): Flowable<BaseModel<Any>>

    /**
     * Describe；获取失物列表
     */
    @GET("/api/v1/lose/list/")
    fun getLoseList(
        @Query("score") score: String,
        @Query("lose_type") loseType: String
    ): Flowable<BaseModel<LoseListResultModel>>


    /**
     * Describe：获取失物详情
     */
    @GET("/api/v1/lose/detail/")
    fun getLoseDetail(@Query("id") loseId: Long): Flowable<BaseModel<LoseListModel>>

    /**
     * Describe：修改失物状态
     */
    @POST("/api/v1/lose/update_status/")
    fun updateLoseStatus(@Body params: Map<String, Long>): Flowable<BaseModel<Any>>

    /**
     * Describe：获取失物历史记录
     */
    @GET("/api/v1/lose/history/")
    fun getLoseHistory(@Query("score") score: String): Flowable<BaseModel<LoseListResultModel>>

    /**
     * Describe：搜索失物
     */
    @GET("/api/v1/lose/search/")
    fun searchLose(@Query("keywords") keywords: String, @Query("score") score: String): Flowable<BaseModel<LoseListResultModel>>


    /**
     * Describe：发送失物消息
     */
    @POST("/api/v1/im/send/lose_msg/")
    fun sendLoseMsg(@Body sendMsgModel: SendMsgModel): Flowable<BaseModel<SendMsgModel>>

    /**
     * Describe：获取评论列表
     */
    @GET("/api/v1/comments/list/")
    fun getComments(
        @Query("score") score: String,
        @Query("object_id") objectId: Long,
        @Query("content_type") contentType: String
    ): Flowable<BaseModel<CircleCommentsResultBean>>
}
