package com.pritario.xiaoqi.pay

/**
 * The four payment outcomes. Refusals carry a user-facing message and an Int code; cancel and fail
 * carry String codes.
 */
interface PayCallback {
    fun onPayCancel(payType: String, code: String)
    fun onPaySuccess(payType: String)
    fun onPayFail(payType: String, code: String)
    fun onPayRefuse(payType: String, msg: String, code: Int)
}
