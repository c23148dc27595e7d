/*
 * Pairs a required integer id with a name as an immutable, serializable value.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MarketBean(
    val id: Int,
    val name: String
) : Serializable
