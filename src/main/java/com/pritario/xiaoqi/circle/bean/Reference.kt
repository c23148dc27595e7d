/*
 * Holds referenced text, a nullable content detail and a deletion flag.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Reference(
    val text: String,
    val content_detail: CircleContentDetail?,
    val is_del: Boolean
) : Serializable
