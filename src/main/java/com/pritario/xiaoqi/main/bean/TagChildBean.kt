/*
 * Holds one child tag whose is_select is a var, so selection can be toggled in place while tag_id
 * and tag_name stay fixed.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TagChildBean(
    val tag_id: Int,
    var is_select: Boolean,
    val tag_name: String
) : Serializable
