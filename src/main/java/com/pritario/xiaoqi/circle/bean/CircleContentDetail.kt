/*
 * Holds a mutable list of attachments that may be null, and can be serialized.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CircleContentDetail(
    var attachments: MutableList<CircleContentDetailListBean>? = null
) : Serializable
