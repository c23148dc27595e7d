/*
 * Holds one circle feed entry: author, tag, location, content detail, counts and whether the
 * viewer liked it. It implements MultiItemEntity so a multi-type list adapter can choose a layout
 * per entry from show_type. Being Serializable, the whole entry, nested beans included, can be
 * passed between screens.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pritario.xiaoqi.login.bean.AccountBean
import java.io.Serializable

@Keep
data class CircleBean(
        var feed_id: Long = 0,
        var user_info: AccountBean? = null,
        var tag_info: TagBean? = null,
        var feed_from: String? = null,
        var feed_type: Int = 0,
        var geo_info: GeoInfo? = null,
        var content_detail: CircleContentDetail? = null,
        var content: String? = null,
        var acl_type: Int = 0,
        var show_type: Int = 0,
        var is_private: Boolean = false,
        var publish_time: String? = null,
        var updated_at: String? = null,
        var likes_count: Int = 0,
        var comments_count: Int = 0,
        var has_liked: Boolean = false,
        var content_type: String = "",
        var partner_plate: String? = null,
        var share_url: String = "",
        var expanded: Boolean = false
) : Serializable, MultiItemEntity {
    /**
     * Returns show_type unchanged, so the adapter's view type is whatever the entry carries. The
     * default of 0 applies when show_type was never set.
     */
    override val itemType: Int
        get() = show_type

    companion object {
        private var TYPE_GROUP_TITLE = 1 // 分组数据
        private var TYPE_FOLLOW_BLOCKS = 2 // 关注数据
    }
}
