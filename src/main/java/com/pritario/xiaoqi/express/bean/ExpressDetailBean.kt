/*
 * Holds one express order's details for display: poster and contact info, route addresses, prices,
 * order status with its optional stage times, goods, and an optional attached circle content.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.circle.bean.CircleContentDetail
import java.io.Serializable

@Keep
data class ExpressDetailBean(
    val avatar: String,
    val caption: String,
    val description: String,
    val close_desc: String,
    val feed_type: Int = 0,
    var content_detail: CircleContentDetail? = null,
    val contact_phone: String,
    val contact_uid: String,
    val driver_id: String,
    val end_address: String,
    val expected_delivery: String,
    val expected_price: Int,
    val gender_conditions: Int,
    val goods_detail: GoodsDetail,
    val goods_detail_text: String,
    val nickname: String,
    val order_cancel_time: String?,
    val order_end_time: String?,
    val order_id: String,
    val order_reach_time: String?,
    val order_start_time: String?,
    val order_status: Int,
    val passenger_id: String,
    val passenger_name: String,
    val school_id: Int,
    val countdown_second: Int,
    val service_type: String,
    val show_expected_price: String,
    val show_total_amount_price: String,
    val start_address: String,
    val start_time: String,
    val total_amount: Int
) : Serializable
