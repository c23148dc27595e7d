package com.pritario.xiaoqi.login.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.login.SessionManager
import java.io.Serializable

@Keep
class AccountBean: Serializable {
    var base: Base? = null
    var profile: Profile? = null
    var token_info: IMTokenInfo? = null
    var relation_status: Int = -1
    fun getNickName(): String {
      return profile?.nickname.orEmpty()
    }
    fun getAvatar(): String {
        return profile?.avatar.orEmpty()
    }
    fun getUserId(): String {
        return base?.user_id.orEmpty()
    }
    fun isAnonymous(): Boolean {
        // Missing or non-numeric ids are anonymous: "" or "abc" are, "123" is not.
        return getUserId().toLongOrNull() == null
    }
    fun isMyself(): Boolean {
        // Matches the signed-in user by their user_id or their private_uid.
        return (SessionManager.getInstance().getUserId() == base?.user_id) || SessionManager.getInstance().getAccount()?.base?.private_uid == base?.user_id
    }
}
