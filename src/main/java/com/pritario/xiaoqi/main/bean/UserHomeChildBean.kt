/*
 * Serializable total and red counts, each kept as number and string.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UserHomeChildBean(
    val all_count: Int,
    val all_count_str: String,
    val red_count: Int,
    val red_count_str: String
): Serializable{}
