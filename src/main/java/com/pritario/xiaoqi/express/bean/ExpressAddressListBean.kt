/*
 * Wraps the results list that getAddressList returns, kept Serializable like its items.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ExpressAddressListBean(
    val results: List<ExpressAddressBean>
): Serializable
