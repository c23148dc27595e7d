/*
 * Serializable pair holding a plate's display text and its slug.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Plate(val plate_text: String, val slug: String) : Serializable
