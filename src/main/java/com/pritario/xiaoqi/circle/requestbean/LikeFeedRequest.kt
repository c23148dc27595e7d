/*
 * Immutable serializable body for liking an object, naming its content type and target user.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LikeFeedRequest(
    val object_id: Long,
    val content_type: String,
    val target_uid: String,
) : Serializable
