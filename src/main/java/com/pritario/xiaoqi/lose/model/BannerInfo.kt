/*
 * Holds one banner's id, img_url, skip_url and img_resource values, serializable.
 */
package com.pritario.xiaoqi.lose.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BannerInfo(
    val id:Int,
    val img_url:String,
    val skip_url:String,
    val img_resource:Int
):Serializable
