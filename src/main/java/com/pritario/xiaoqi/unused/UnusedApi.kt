/*
 * Declares the Retrofit endpoints for listing, searching, publishing, editing, collecting and
 * deleting second-hand market goods. Each call returns an RxJava Flowable of a BaseModel envelope.
 * Presenters get an implementation through HttpManager.getService and subscribe to it. The
 * list-style calls take a score query parameter that the presenters use as a paging cursor,
 * sending back the score from the previous page's result.
 */
package com.pritario.xiaoqi.unused

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.unused.model.PublishUnusedBean
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.pritario.xiaoqi.unused.model.UpdateUnusedPrice
import com.pritario.xiaoqi.unused.model.UpdateUnusedStatus
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UnusedApi {

    /**
     * The body is serialized from PublishUnusedBean, and the created item comes back as an
     * UnusedListModel, which PublishUnusedPresenter hands to its view.
     */
    @POST("/api/v1/market/create/")
    fun publish(@Body params: PublishUnusedBean): Flowable<BaseModel<UnusedListModel>>

    @POST("/api/v1/market/update_price/")
    fun updatePrice(@Body params: UpdateUnusedPrice): Flowable<BaseModel<UpdateUnusedPrice>>

    @POST("/api/v1/market/update_status/")
    fun updateStatus(@Body params: UpdateUnusedStatus): Flowable<BaseModel<UpdateUnusedStatus>>

    /**
     * Collect, uncollect and delete take a plain map body, so the caller chooses the key;
     * UnusedDetailPresenter.delete sends good_id.
     */
    @POST("/api/v1/market/cancl_collect/")
    fun cancelCollect(@Body params: Map<String,Long>): Flowable<BaseModel<Any>>

    @GET("/api/v1/market/detail/")
    fun getDetail(@Query("good_id") good_id: Long): Flowable<BaseModel<UnusedListModel>>

    @POST("/api/v1/market/collect/")
    fun collect(@Body params: Map<String, Long>): Flowable<BaseModel<Any>>

    @GET("/api/v1/market/search/")
    fun search(@Query("keywords") keywords: String, @Query("score") score: String): Flowable<BaseModel<UnusedListResultModel>>

    /**
     * channel_id selects which channel's list is returned; UnusedMainChildPresenter sends an empty
     * score for the first page.
     */
    @GET("/api/v1/market/list/")
    fun list(@Query("score") score: String, @Query("channel_id") channel_id: Int): Flowable<BaseModel<UnusedListResultModel>>

    @GET("/api/v1/market/history/")
    fun history(@Query("score") score: String): Flowable<BaseModel<UnusedListResultModel>>

    @GET("/api/v1/market/collect_list/")
    fun collectList(@Query("score") score: String): Flowable<BaseModel<UnusedListResultModel>>

    @POST("/api/v1/market/del/")
    fun delete(@Body params: Map<String, Long>): Flowable<BaseModel<Any>>


}
