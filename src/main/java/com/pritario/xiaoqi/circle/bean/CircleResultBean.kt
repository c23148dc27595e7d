/*
 * Carries a page of CircleBean results with a next-page flag, a score string and hot tags; both
 * lists start empty.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CircleResultBean(
    var has_next_page : Boolean = false,
    var results : MutableList<CircleBean> = arrayListOf(),
    var score : String = "",
    var hot_tags : MutableList<TagBean> = arrayListOf()
) : Serializable
