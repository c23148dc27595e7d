/*
 * Describes one purchasable goods item, where quantity is the only mutable field and starts at 0.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AssistantGoodsBean(
    val goods_category: String,
    val goods_id: Int,
    val goods_name: String,//商品名称
    val show_price: String,
    val price: Int,
    var quantity: Int = 0//购买数量
): Serializable
