/*
 * Ignores any successful reply and, on failure, runs the base ApiObserver handling before toasting
 * the error message.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.utils.ToastUtils

class ClearObserver : ApiObserver<Any>() {
    override fun onSuccess(t: Any?) {}

    override fun onFailure(exception: ApiException) {
        super.onFailure(exception)
        ToastUtils.show(exception.errorMsg)
    }
}
