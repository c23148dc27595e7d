/*
 * Serializable wrapper holding a single text string, kept under code shrinking.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Actual(
    val text: String
) : Serializable
