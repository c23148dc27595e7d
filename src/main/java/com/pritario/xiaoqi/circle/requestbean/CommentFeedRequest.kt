/*
 * Serializable comment body. Only parent is nullable; @Keep stops the shrinker from removing or
 * renaming it.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CommentFeedRequest(
    var content_type: String,
    var object_id: Long,
    var content: String,
    var parent:Long?,
    var target_uid: String,
):Serializable
