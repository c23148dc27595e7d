/*
 * Groups a category's TagChildBean children together with the category's id and name.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TagBean(
    val category_id: Int,
    val child_labels: List<TagChildBean>,
    val category_name: String
) : Serializable
