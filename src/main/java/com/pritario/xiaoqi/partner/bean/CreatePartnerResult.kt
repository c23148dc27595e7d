/*
 * The created post handed to onPublishSuccess, which reads none of its fields; content_detail and
 * geo_info are typed Any, so their shape stays unchecked.
 */
package com.pritario.xiaoqi.partner.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CreatePartnerResult(
    val acl_type: Int,
    val comments_count: Int,
    val content: String,
    val content_detail: Any,
    val created_at: String,
    val feed_from: String,
    val feed_id: Long,
    val feed_type: Int,
    val geo_info: Any,
    val is_private: Boolean,
    val likes_count: Int,
    val school_id: Int,
    val show_type: Int,
    val tag_id: Int,
    val user_id: String,
    val video_file_id: String
) : Serializable
