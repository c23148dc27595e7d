/*
 * Holds three required values with no defaults: a content type string and two Long ids.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DeleteCommentRequest(
    var content_type: String,
    var object_id: Long,
    var comment_id: Long
) : Serializable
