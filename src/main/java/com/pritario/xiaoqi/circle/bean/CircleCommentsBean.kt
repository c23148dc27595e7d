/*
 * Holds one comment on a circle entry, with author, optional reply target and parent id; replies
 * nest through children, a fresh list per instance, so comments form a tree.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.login.bean.AccountBean
import java.io.Serializable

/**
 * A plain class rather than a data class, so equality is by reference identity.
 */
@Keep
class CircleCommentsBean(
        var comment_id: Long = 0,
        var user_info: AccountBean? = null,
        var has_liked: Boolean = false,
        var reply_to: AccountBean? = null,
        var parent: Long = 0,
        var content: String? = null,
        var is_delete: Int = 0,
        var likes_count: Int = 0,
        var publish_time: String? = "",
        var comment_identification: Int = 0,
        var level: Int = 0,
        var expand_child: Boolean = false,
        var children: MutableList<CircleCommentsBean> = mutableListOf()
) : Serializable{

}
