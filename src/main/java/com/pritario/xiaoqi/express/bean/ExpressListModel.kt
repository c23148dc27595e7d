package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 快递列表项
 * @param order_id 订单ID order_id
 * @param school_id 学校id
 * @param service_type 订单类型
 * @param caption 标题
 * @param gender_conditions 性别要求
 * @param goods_detail_text 货物描述
 * @param start_address 出发地
 * @param end_address 目的地
 * @param passenger_id  乘客id
 * @param driver_id 司机id
 * @param order_status 订单状态
 * @param expected_delivery 送达时间
 * @param expected_price 跑路费。单位为分
 * @param show_expected_price 跑路费。单位元
 * @param total_amount 总金额。单位分
 * @param show_total_amount_price 总金额。单位元
 * @param created_at 创建时间
 * @param goods_detail 货物大类及货物数量列表
 */
@Keep
data class ExpressListModel(
    val order_id: String,
    val school_id: Int,
    val service_type: String,
    val caption: String,
    val gender_conditions: Int,
    val goods_detail_text: String,
    val start_address: String,
    val end_address: String,
    val passenger_id: String,
    val driver_id: String,
    val order_status: Int,
    val expected_delivery: String,
    val expected_price: Int,
    val show_expected_price: String,
    val total_amount: Int,
    val show_total_amount_price: String,
    val created_at: String,
    val goods_detail : GoodeDetailListBean? = null
) : Serializable
