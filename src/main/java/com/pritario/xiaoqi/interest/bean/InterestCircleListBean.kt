package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 *@Description: 圈子列表数据
 */
@Keep
data class InterestCircleListBean(
    var has_next_page: Boolean = false,
    var results: MutableList<InterestCircleBean> = mutableListOf(),
    var score: String = ""
) : Serializable
