/*
 * Declares the Retrofit endpoints for the wallet screens: wallet detail, monthly withdrawal and
 * earnings histories, a withdrawal request and Alipay account binding. Every method returns an
 * RxJava Flowable whose item is the reply wrapped in BaseModel, and the request runs only once
 * that Flowable is subscribed to.
 */
package com.pritario.xiaoqi.wallet

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.wallet.bean.AliBindBean
import com.pritario.xiaoqi.wallet.bean.BillHistoryResultBean
import com.pritario.xiaoqi.wallet.bean.WalletDetailBean
import com.pritario.xiaoqi.wallet.bean.WithdrawHistoryResultBean
import com.pritario.xiaoqi.wallet.contract.WithdrawBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * <p>description：钱包接口
 */
interface WalletApi {

    @GET("/api/v1/pay/wallet/")
    fun getWallet(): Flowable<BaseModel<WalletDetailBean>>

    /**
     * Both query parameters go out as plain strings under the names year_month and score.
     */
    @GET("/api/v1/pay/withdraw/history/")
    fun getWithdrawHistory(@Query("year_month") year_month: String,
                           @Query("score") score: String)
            : Flowable<BaseModel<WithdrawHistoryResultBean>>

    /**
     * The whole map is sent as the request body, so every value it holds must be an integer.
     */
    @POST("/api/v1/pay/withdraw/")
    fun withdraw(@Body params: Map<String, Int>)
            : Flowable<BaseModel<WithdrawBean>>

    @GET("/api/v1/pay/earnings/history/")
    fun getEarningsHistory(@Query("year_month") year_month: String,
                           @Query("score") score: String)
            : Flowable<BaseModel<BillHistoryResultBean>>

    /**
     * The bean goes out as the body and the reply is parsed back into the same bean type.
     */
    @POST("/api/v1/pay/wallet_accounts/")
    fun bindAlipayAccount(@Body params: AliBindBean)
            : Flowable<BaseModel<AliBindBean>>
}
