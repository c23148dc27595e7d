/*
 * Pairs a required order_id with a jump_url that may be null.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class PreOrderBean(
    val order_id: String,
    val jump_url: String?
) : Serializable
