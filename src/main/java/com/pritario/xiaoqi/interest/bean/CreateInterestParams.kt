/*
 * Fields for creating an interest circle: category number, caption, description, picture URL and
 * school flag.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class CreateInterestParams(
    val classification: Int,
    val caption: String,
    val description: String,
    val picture_url: String,
    val is_school: Boolean
) : Serializable
