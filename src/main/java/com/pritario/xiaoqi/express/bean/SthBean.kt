/*
 * Serializable pair of a category name and its sub-category strings.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class SthBean(
    val category_name: String,
    val sub_cat: List<String>) : Serializable
