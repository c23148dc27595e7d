/*
 * Serializable pair of a peer uid and a numeric unique id.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SendMsgModel (
    var peer_uid: String,
    var num_unique_id: Long
) : Serializable
