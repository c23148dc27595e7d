/*
 * An interest category with its id, two names and a switch flag.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class InterestCategoryBean(
    val cid: Int,
    val e_name: String,
    val name: String,
    val switch: Boolean
) : Serializable
