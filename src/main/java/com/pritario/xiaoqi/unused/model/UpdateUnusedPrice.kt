/*
 * Serializable pair of a good id and its new integer price.
 */
package com.pritario.xiaoqi.unused.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UpdateUnusedPrice(
    val good_id : Long,
    val price : Int
) : Serializable
