/*
 * WeChat payment parameters. PayBottomDialog copies partnerid, prepayid, noncestr, timestamp and
 * sign into a PayParam.
 */
package com.pritario.xiaoqi.pay

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class WeiXinBuy(var appId: String, var noncestr: String, var partnerid: String,
                     var prepayid: String, var packageValue: String,
                     var sign: String, var timestamp: Long): Serializable
