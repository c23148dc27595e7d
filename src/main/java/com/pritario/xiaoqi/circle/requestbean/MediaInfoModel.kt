/*
 * Serializable holder, kept from shrinking, for one media item's url, cover, file name, width,
 * height and duration.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class MediaInfoModel(
    var url: String ?= null,
    var cover: String ?= null,
    var fileName: String ?= null,
    var w: Int = 0,
    var h: Int = 0,
    var duration: Long = 0L
): Serializable{
}
