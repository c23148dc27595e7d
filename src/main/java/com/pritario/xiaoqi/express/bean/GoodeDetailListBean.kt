/*
 * Wraps a mutable AssistantGoodsBean list, which fills ExpressListModel's optional goods_detail.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class GoodeDetailListBean(
    val goods_list: MutableList<AssistantGoodsBean>
) :Serializable
