/*
 * Serializable request that carries only the name of the tag to create.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CreateTagRequest(
    var tag_name: String,
):Serializable
