package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 *@Description: 圈子数据
 */
@Keep
data class InterestCircleBean(
    val acl_type: Int,
    val caption: String,
    val circle_id: Long,
    val classification: Int,
    val created_at: String,
    val description: String,
    val is_school: Boolean,
    val member_count: Int,
    val picture_url: String,
    val plates: List<Plate>?,
    val publish_count: Int,
    val school_id: Int,
    val user_id: String,
    val role: Int = 0,
) : Serializable
