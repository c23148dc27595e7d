/*
 * Holds two separate string lists, user and common, either of which may be empty.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ReportInfo(
    val user: List<String>,
    val common: List<String>
) : Serializable
