/*
 * Submits express verification details and tells VerifyExpressView how the request ended. The four
 * strings are packed into an ExpressVerifyRequestBean in the order given and sent through
 * ExpressApi off the main thread. The result is observed on the main thread under the view's
 * scopeProvider.
 */
package com.pritario.xiaoqi.express.contract

import android.annotation.SuppressLint
import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.express.bean.ExpressVerifyRequestBean
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import express.view.VerifyExpressView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class VerifyExpressPresenter(view: VerifyExpressView) : VerifyExpressContract.Presenter(view) {
    @SuppressLint("CheckResult")
    override fun submitVerify(name: String, student_number: String, grade: String, phone: String) {
        HttpManager.getService(ExpressApi::class.java, ApiConfig.getBaseUrl())
            .submitAuthentication(ExpressVerifyRequestBean(name, student_number, grade, phone))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any?>() {
                // On failure the server message is toasted, then the view is sent back to its
                // verify step.
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.show(exception.errorMsg)
                    view.showVerifyStep()
                }

                // The response body is typed Any? and ignored; success only shows a fixed toast
                // and calls onVerifySuccess.
                override fun onSuccess(bean: Any?) {
                    ToastUtils.show("申请成功，耐心等待工作人员受理")
                    view.onVerifySuccess()
                }
            })

    }

}
