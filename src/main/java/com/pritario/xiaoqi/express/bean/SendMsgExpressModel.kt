/*
 * Serializable pair of a peer user id and an order id.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class SendMsgExpressModel(
    var peer_uid: String,
    var order_id: String) : Serializable
