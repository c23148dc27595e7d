/*
 * Holds a badge's text, color and icon as one serializable value.
 */
package com.pritario.xiaoqi.login.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BadgeBean(
    val badge_text: String,
    val badge_color: String,
    val badge_icon : String
) : Serializable
