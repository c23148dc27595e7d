/*
 * Wraps a RecentContact by delegation, so its members forward to the wrapped conversation. On top
 * of that it adds mutable team, user and friend details and display flags that callers fill in.
 * getAvatarName checks only for a null user name, so an empty name is returned as is.
 */
package com.netease.yunxin.kit.chatkit.model

import android.text.TextUtils
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.Team
import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.model.UserInfo

class ConversationInfo(conversation: RecentContact) : RecentContact by conversation {

    var teamInfo: Team? = null // 群组信息
    var userInfo: UserInfo? = null // 用户信息
    var friendInfo: FriendInfo? = null // 好友信息
    var hasAit = false // 是否包含@信息
    var isStickTop = false // 是否置顶
    var mute = false // 是否静音

    /**
     * 获取会话名称（优先使用好友别名或用户名）
     */
    fun getName(): String {
        // TextUtils.isEmpty treats null and "" alike. With alias "" and user name "Li", the result
        // is "Li". With both empty, it is contactId.
        return when {
            // The ?: "" only satisfies the compiler, since the branch condition already ensured a
            // non-empty alias.
            friendInfo != null && !TextUtils.isEmpty(friendInfo?.alias) ->
                friendInfo?.alias ?:""
            userInfo != null && !TextUtils.isEmpty(userInfo?.name) ->
                userInfo?.name ?:""
            else -> contactId
        }
    }

    /**
     * 获取头像信息
     */
    fun getAvatar(): String? = userInfo?.let { userInfo?.avatar }

    /**
     * 获取用于显示的名称（优先使用用户名）
     */
    fun getAvatarName(): String =
        if (userInfo != null && userInfo?.name != null) userInfo?.name?: contactId else contactId
}
