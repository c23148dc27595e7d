/*
 * Flag saying whether creating is allowed, plus a list of tips.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class CreateQualificationBean(
    val is_allow: Boolean,
    val tips: List<Tip>
) : Serializable
