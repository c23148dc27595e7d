/*
 * One selectable post category: its id, sent as cls_id, and display name.
 */
package com.pritario.xiaoqi.partner.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Conf(val cls_id: Int, val cls_name: String) : Serializable
