/*
 * Mutable, serializable set of feed-publishing fields whose defaults are empty strings, zero or
 * null until a caller assigns them.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.circle.requestbean.PublishContentModel
import java.io.Serializable

@Keep
class PublishInterestFeedParams : Serializable {
    var video_file_id = ""
    var content: String? = ""
    var feed_type = 0
    var plate_text = ""
    var circle_id = 0L
    var content_detail: PublishContentModel? = null
}
