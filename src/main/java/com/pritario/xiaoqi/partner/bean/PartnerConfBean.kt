/*
 * Wraps the tag list that onPartnerConfLoaded gives the flow layout's adapter.
 */
package com.pritario.xiaoqi.partner.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PartnerConfBean(val conf: List<Conf>) : Serializable
