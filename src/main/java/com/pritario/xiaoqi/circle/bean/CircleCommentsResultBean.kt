package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Description: 圈子评论列表
 */
@Keep
data class CircleCommentsResultBean(
        var has_next_page: Boolean = false,
        var list: List<CircleCommentsBean> = mutableListOf(),
        var score: String = ""
) : Serializable
