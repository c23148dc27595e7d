/*
 * Carries the chosen dish and the candidate list that is flashed while spinning.
 */
package com.pritario.xiaoqi.main.eat

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EatMainBean(
    val choose_name: String,
    val food_list: List<String>
) : Serializable
