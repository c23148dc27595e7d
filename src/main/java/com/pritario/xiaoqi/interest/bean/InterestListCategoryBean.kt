package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 圈子分类数据列表
 */
@Keep
data class InterestListCategoryBean(
    val conf_list: MutableList<InterestCategoryBean>
) : Serializable
