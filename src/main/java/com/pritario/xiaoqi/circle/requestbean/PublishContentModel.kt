/*
 * Serializable wrapper around a post's attachment list; its toString prints only that list.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class PublishContentModel(
    var attachments: List<PublishMediaModel>
) : Serializable {
    override fun toString(): String {
        return "PublishContentModel attachments=$attachments)"
    }
}
