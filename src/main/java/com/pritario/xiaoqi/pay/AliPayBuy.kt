/*
 * Alipay order data; PayBottomDialog passes order_string to AliPayManager.pay.
 */
package com.pritario.xiaoqi.pay

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class AliPayBuy(var order_id: String, var order_string: String) : Serializable
