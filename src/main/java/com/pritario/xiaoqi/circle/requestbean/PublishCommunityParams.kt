/*
 * Serializable request body for publishing a community post.
 * PublishData.makeToPublishCommunityParam fills every field except content_detail, which it leaves
 * null.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep

import com.pritario.xiaoqi.circle.bean.GeoInfo

import java.io.Serializable

/**
 * 发布社区信息
 */
@Keep
data class PublishCommunityParams(
    var feed_from: String = "base",
    var feed_type: Int = 0,
    var video_file_id: String = "",
    var geoinfo: GeoInfo?= null,
    var content: String?= null,
    var content_detail: PublishContentModel ?= null,
    var is_private: Boolean = false,
    var tag_id: Long = 0L,
    var show_type: Int = 0
) : Serializable {
    /**
     * Prints only feed_type, show_type, geoinfo and content, so fields such as is_private, tag_id
     * and video_file_id never show up.
     */
    override fun toString(): String {
        return "PublishCommunityParams(type=$feed_type, show_type=$show_type, geoinfo=$geoinfo, content=$content," +
                ")"
    }
}
