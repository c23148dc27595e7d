/*
 * Wraps a single integer status, which defaults to zero when not given.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FollowBean(
    var status : Int = 0
) : Serializable
