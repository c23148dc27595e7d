/*
 * Wraps a mutable tag list that callers can change in place.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TagListBean(
    val results: MutableList<TagBean>
) : Serializable
