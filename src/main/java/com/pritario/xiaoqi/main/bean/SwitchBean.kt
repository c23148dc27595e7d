/*
 * Describes one switch by its text, its name and an integer status.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SwitchBean(
    val switch_text: String,
    val switch_name: String,
    val status: Int
) : Serializable
