package com.pritario.xiaoqi.pay

/**
 * No-op implementations of every outcome, so a subclass overrides only the outcomes it needs.
 */
open class PayCallbackAdapter : PayCallback {
    override fun onPayCancel(payType: String, code: String) {}
    override fun onPaySuccess(payType: String) {}
    override fun onPayFail(payType: String, code: String) {}
    override fun onPayRefuse(payType: String, msg: String, code: Int) {}
}
