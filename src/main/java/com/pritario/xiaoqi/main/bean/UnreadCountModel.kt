/*
 * Serializable pair of one red count as number and string.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UnreadCountModel(
    var red_count: Int,
    var red_count_str: String
):Serializable{}
