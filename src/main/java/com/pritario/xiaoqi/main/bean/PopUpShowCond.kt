/*
 * Wraps a single integer gender_cond in a serializable value.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PopUpShowCond(
    val gender_cond: Int
) : Serializable
