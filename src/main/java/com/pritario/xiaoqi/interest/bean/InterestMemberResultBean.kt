/*
 * Holds one page of circle members and a separate leader list, each with its own count, plus a
 * next-page flag.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every field is mutable with a default, so an empty instance can be built and filled in later.
 */
@Keep
data class InterestMemberResultBean (
    var has_next_page: Boolean = false,
    var score: String = "",
    var member_count:Int = 0,
    var results: MutableList<InterestMemberBean> = mutableListOf(),
    var leader_count:Int = 0,
    var leader_list:MutableList<InterestMemberBean> = mutableListOf()
) : Serializable
