/*
 * Groups a list of goods with three SthBean sections, and is Serializable so it can be passed
 * whole.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AssistantBean(
    val get_sth_goods_detail: List<AssistantGoodsBean>,
    val get_sth: SthBean,
    val buy_sth: SthBean,
    val all_purpose: SthBean
): Serializable
