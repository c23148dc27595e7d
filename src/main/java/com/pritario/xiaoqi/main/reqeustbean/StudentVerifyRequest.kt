/*
 * A serializable request holding a list of image URLs, kept intact by @Keep.
 */
package com.pritario.xiaoqi.main.reqeustbean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class StudentVerifyRequest(
    val img_urls: List<String>
) : Serializable
