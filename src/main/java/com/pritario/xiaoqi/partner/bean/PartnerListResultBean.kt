package com.pritario.xiaoqi.partner.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.circle.bean.CircleBean
import java.io.Serializable

/**
 * 伙伴列表的分页结果
 */
@Keep
data class PartnerListResultBean(
    val has_next_page: Boolean,
    val results: List<CircleBean>,
    val score: String
) : Serializable
