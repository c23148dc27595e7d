/*
 * Groups a pop-up source string with its PopUp content and PopUpShowCond.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class ExpressNotifyBean(
    val pop_source: String,
    val pop_up: PopUp,
    val pop_up_show_cond: PopUpShowCond
) : Serializable
