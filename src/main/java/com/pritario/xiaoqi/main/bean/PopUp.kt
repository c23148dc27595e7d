/*
 * Holds one pop-up's title, text, icon, jump_schema and display_second; every field is required.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PopUp(
    val display_second: Int,
    val icon: String,
    val jump_schema: String,
    val text: String,
    val title: String
) : Serializable
