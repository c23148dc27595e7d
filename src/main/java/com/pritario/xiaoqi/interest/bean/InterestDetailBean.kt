package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 *@Description: 圈子详情的数据
 */
@Keep
class InterestDetailBean(
    val circle_info: InterestCircleBean,
    val joined_status: Int,
    val created_days: String,
    val members: List<Member>,
    val announcement_info:AnnouncementInfo?
) : Serializable
