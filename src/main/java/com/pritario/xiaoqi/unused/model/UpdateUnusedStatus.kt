/*
 * Serializable pair of a good id and its new integer status.
 */
package com.pritario.xiaoqi.unused.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UpdateUnusedStatus(
    val good_id : Long,
    val status : Int
) : Serializable
