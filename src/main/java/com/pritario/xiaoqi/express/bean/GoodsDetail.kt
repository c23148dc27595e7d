/*
 * Wraps a list of Goods that, unlike GoodeDetailListBean's, may be null.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class GoodsDetail(
    val goods_list: List<Goods>?
) : Serializable
