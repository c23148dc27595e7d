/*
 * Serializable unread totals, as number and string, with like and comment breakdowns.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UnreadCountBean(
    val all_count: Int,
    val all_count_str: String,
    val like: UnreadCountModel,
    val comment: UnreadCountModel
): Serializable{}
