/*
 * Serializable record of a member's avatar, nickname and user id.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Member(val avatar: String, val nickname: String, val user_id: String) : Serializable
