/*
 * Wraps one page of message-center entries and whether another page follows.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MessageCenterResultBean(
    val has_next_page: Boolean,
    val score: String,
    val results: List<MessageCenterBean>
) : Serializable
