package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.login.bean.AccountBean
import java.io.Serializable

/**
 * 圈子成员bean
 */
@Keep
data class InterestMemberBean (
    val circle_id: Long,
    val created_at: String,
    val role: Int,
    val status: Int,
    val user_id: String,
    val user_info:AccountBean
) : Serializable
