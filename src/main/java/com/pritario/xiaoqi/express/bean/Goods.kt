package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * @param goods_category 货物类目
 * @param goods_id 具体货物 id
 * @param goods_name 具体货物名
 * @param quantity 数量
 */
@Keep
data class Goods(
    val goods_category: String,
    val goods_id: Int,
    val goods_name: String,
    val quantity: Int
) : Serializable
