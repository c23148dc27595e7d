/*
 * Holds a push message's optional fields; @Keep spares it from code shrinking, and Serializable
 * lets it go into a Bundle.
 */
package com.pritario.xiaoqi.push.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PushBean(
    val title: String?,
    val content: String?,
    val url: String?,
    val urlScheme: String?,
    val imageUrl: String?,
    val type: String?
) : Serializable
