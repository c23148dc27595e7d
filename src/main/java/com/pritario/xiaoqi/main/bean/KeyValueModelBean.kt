/*
 * Pairs a Long code with a name, defaulting to zero and an empty string.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class KeyValueModelBean(
    val code: Long = 0,
    val name: String = ""
) : Serializable
