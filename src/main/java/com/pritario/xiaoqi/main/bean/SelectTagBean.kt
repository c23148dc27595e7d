/*
 * Identifies one chosen tag by its category_id, tag_id and tag_name.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SelectTagBean(
    val category_id: Int,
    val tag_id: Int,
    val tag_name: String
) : Serializable
