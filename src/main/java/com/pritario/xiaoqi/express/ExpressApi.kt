/*
 * Declares the Retrofit service for assistant orders. It covers creating, paying for, listing and
 * viewing orders, and moving an order through its driver and passenger steps. It also handles
 * submitting authentication, sending chat messages and managing saved addresses. Each call returns
 * an RxJava Flowable that emits a BaseModel wrapper with a nullable payload, so callers must cope
 * with an empty body even on success. Typed beans are sent as request bodies, while several state
 * changes take loose maps whose keys are not checked at compile time.
 */
package com.pritario.xiaoqi.express

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.express.bean.ExpressAddressBean
import com.pritario.xiaoqi.express.bean.ExpressAddressListBean
import com.pritario.xiaoqi.express.bean.ExpressDetailBean
import com.pritario.xiaoqi.express.bean.ExpressListResultModel
import com.pritario.xiaoqi.express.bean.ExpressVerifyRequestBean
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.bean.SendMsgExpressModel
import com.pritario.xiaoqi.express.bean.VerifyExpressBean
import com.pritario.xiaoqi.pay.OrderBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ExpressApi {

    @POST("/api/v1/assistant/create/")
    fun createExpressOrder(@Body parameters: VerifyExpressBean): Flowable<BaseModel<PreOrderBean?>>

    @POST("/api/v1/assistant/pay/")
    fun payOrder(@Body parameters: Map<String, String>): Flowable<BaseModel<OrderBean?>>

    /**
     * Unlike the other list calls, this one sends service_type alongside score, and both go as
     * string query values.
     */
    @GET("/api/v1/assistant/list/")
    fun getExpressList(
        @Query("score") score: String,
        @Query("service_type") service_type: String
    ): Flowable<BaseModel<ExpressListResultModel?>>

    @GET("/api/v1/assistant/detail/")
    fun getExpressDetail(@Query("order_id") id: String): Flowable<BaseModel<ExpressDetailBean?>>

    @GET("/api/v1/assistant/order_taking_history/")
    fun getMoreExpressList(@Query("score") score: String): Flowable<BaseModel<ExpressListResultModel?>>

    @GET("/api/v1/assistant/publish_history/")
    fun getRefreshExpressList(@Query("score") score: String): Flowable<BaseModel<ExpressListResultModel?>>

    @POST("/api/v1/assistant/authentication/")
    fun submitAuthentication(@Body parameters: ExpressVerifyRequestBean): Flowable<BaseModel<Any?>>

    @GET("/api/v1/assistant/un_list/")
    fun getUnMainExpressList(@Query("score") score: String): Flowable<BaseModel<ExpressListResultModel?>>

    @POST("/api/v1/im/send/assiatant_msg/")
    fun sendMessage(@Body parameters: SendMsgExpressModel): Flowable<BaseModel<SendMsgExpressModel?>>

    /**
     * This call, and the four below it, post a string map to a distinct path and share the
     * PreOrderBean result type.
     */
    @POST("/api/v1/assistant/driver_apple/")
    fun acceptOrder(@Body parameters: Map<String, String>): Flowable<BaseModel<PreOrderBean?>>

    @POST("/api/v1/assistant/driver_reach/")
    fun shipOrder(@Body parameters: Map<String, String>): Flowable<BaseModel<PreOrderBean?>>

    @POST("/api/v1/assistant/passenger_cancel/")
    fun cancelPassengerOrder(@Body parameters: Map<String, String>): Flowable<BaseModel<PreOrderBean?>>

    /**
     * Despite the method name, this posts to the passenger_done path rather than fetching
     * anything.
     */
    @POST("/api/v1/assistant/passenger_done/")
    fun getOrderPreview(@Body parameters: Map<String, String>): Flowable<BaseModel<PreOrderBean?>>

    @POST("/api/v1/assistant/passenger_apply_refund/")
    fun refundOrder(@Body parameters: Map<String, String>): Flowable<BaseModel<PreOrderBean?>>

    // ==================== 地址管理 ====================

    @GET("/api/v1/assistant/address/list/")
    fun getAddressList(): Flowable<BaseModel<ExpressAddressListBean?>>

    /**
     * Create and update share ExpressAddressBean, whose id defaults to null, so a new address can
     * be sent without one.
     */
    @POST("/api/v1/assistant/address/create/")
    fun addAddress(@Body parameters: ExpressAddressBean): Flowable<BaseModel<Any?>>

    @POST("/api/v1/assistant/address/update/")
    fun updateAddress(@Body parameters: ExpressAddressBean): Flowable<BaseModel<Any?>>

    /**
     * This is the only map body here with Int values, unlike the String maps used for order
     * actions.
     */
    @POST("/api/v1/assistant/address/del/")
    fun deleteAddress(@Body parameters: Map<String, Int>): Flowable<BaseModel<Any?>>
}
