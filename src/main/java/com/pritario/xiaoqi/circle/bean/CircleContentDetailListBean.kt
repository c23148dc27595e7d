/*
 * Pairs an integer type, zero by default, with an optional Data payload.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CircleContentDetailListBean(
    var type : Int = 0,
    var data : Data? = null
) : Serializable
