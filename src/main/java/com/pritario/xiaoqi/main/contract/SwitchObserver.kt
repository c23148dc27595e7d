/*
 * Observer for switch updates that drops the successful reply and, on failure, runs base handling
 * and then toasts the message.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.utils.ToastUtils

class SwitchObserver : ApiObserver<Any>() {
    override fun onSuccess(t: Any?) {}

    override fun onFailure(exception: ApiException) {
        super.onFailure(exception)
        ToastUtils.show(exception.errorMsg)
    }
}
