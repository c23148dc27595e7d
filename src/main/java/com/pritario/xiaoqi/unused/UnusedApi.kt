package com.pritario.xiaoqi.unused

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.unused.model.PublishUnusedBean
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.pritario.xiaoqi.unused.model.UpdateUnusedPrice
import com.pritario.xiaoqi.unused.model.UpdateUnusedStatus
import io.reactivex.Flowable as e_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Market endpoints. Each return type wraps the payload in BaseModel, and list calls take the
 * paging cursor as score.
 */
interface UnusedApi {

    @POST("/api/v1/market/create/")
    fun publish(@Body params: PublishUnusedBean): e_2<BaseModel<UnusedListModel>>

    @POST("/api/v1/market/update_price/")
    fun updatePrice(@Body params: UpdateUnusedPrice): e_2<BaseModel<UpdateUnusedPrice>>

    @POST("/api/v1/market/update_status/")
    fun updateStatus(@Body params: UpdateUnusedStatus): e_2<BaseModel<UpdateUnusedStatus>>

    @POST("/api/v1/market/cancl_collect/")
    fun cancelCollect(@Body params: Map<String,Long>): e_2<BaseModel<Any>>

    /**
     * good_id goes in the query string here, while collect, cancel and delete send the id in the
     * request body.
     */
    @GET("/api/v1/market/detail/")
    fun getDetail(@Query("good_id") good_id: Long): e_2<BaseModel<UnusedListModel>>

    @POST("/api/v1/market/collect/")
    fun collect(@Body params: Map<String, Long>): e_2<BaseModel<Any>>

    /**
     * score is the cursor from the previous page; the presenters pass an empty string to get the
     * first page.
     */
    @GET("/api/v1/market/search/")
    fun search(@Query("keywords") keywords: String, @Query("score") score: String): e_2<BaseModel<UnusedListResultModel>>

    @GET("/api/v1/market/list/")
    fun list(@Query("score") score: String, @Query("channel_id") channel_id: Int): e_2<BaseModel<UnusedListResultModel>>

    @GET("/api/v1/market/history/")
    fun history(@Query("score") score: String): e_2<BaseModel<UnusedListResultModel>>

    @GET("/api/v1/market/collect_list/")
    fun collectList(@Query("score") score: String): e_2<BaseModel<UnusedListResultModel>>

    /**
     * UnusedDetailPresenter sends the body as a single good_id entry.
     */
    @POST("/api/v1/market/del/")
    fun delete(@Body params: Map<String, Long>): e_2<BaseModel<Any>>


}
