/*
 * Created order holding nullable payment parameters for each channel, WeChat and Alipay.
 */
package com.pritario.xiaoqi.pay

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class OrderBean(val wx_pay: WeiXinBuy?, val ali_pay: AliPayBuy?) : Serializable
