/*
 * Serializable query for a feed's comments. As a plain class rather than a data class, it has no
 * value equality and no copy.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class FeedCommentsReqeust(
    var score: String,
    var object_id: Int,
    var source: String,
    var is_private: Boolean,
    var owner_id: String,
):Serializable
