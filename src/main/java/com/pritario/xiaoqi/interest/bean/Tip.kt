package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One condition of a qualification check: its text and whether the user meets it.
 */
@Keep
data class Tip(val desc: String, val is_satisfy: Boolean) : Serializable
