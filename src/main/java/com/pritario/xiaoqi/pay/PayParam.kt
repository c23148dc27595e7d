/*
 * Fields of a payment request, all optional strings.
 */
package com.pritario.xiaoqi.pay

/**
 * 微信支付参数
 */
class PayParam {
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null

    /**
     * Prints every field except sign.
     */
    override fun toString(): String =
        "PayParam(partnerId=$partnerId, prepayId=$prepayId, nonceStr=$nonceStr, timeStamp=$timeStamp)"
}
