/*
 * Describes one saved address, where id defaults to null for new entries and is_default can change
 * in place.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ExpressAddressBean(
    val id: Int? = null,
    val receiver_name: String,
    val detail_address: String,
    val mobile: String,
    var is_default: Boolean
): Serializable
