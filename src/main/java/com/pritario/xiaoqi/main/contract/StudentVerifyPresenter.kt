/*
 * Submits student-verification URLs through StudentVerifyApi and tells the view when the server
 * accepts them; failures are toasted instead.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.reqeustbean.StudentVerifyRequest
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import app.presenter.StudentVerifyApi
import app.presenter.StudentVerifyView
import com.pritario.xiaoqi.utils.ToastUtils

class StudentVerifyPresenter(view: StudentVerifyView) : StudentVerifyContract.Presenter(view) {
    override fun submitVerifyUrls(urls: List<String>) {
        // Bound to scopeProvider via AutoDispose, so a reply after the scope ends calls neither
        // callback. The URL list goes into StudentVerifyRequest unchanged, even when it is empty.
        HttpManager.getService(StudentVerifyApi::class.java, ApiConfig.getBaseUrl())
            .submitVerify(StudentVerifyRequest(urls))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any>() {
                // The reply body is ignored, and any success calls onSubmitSuccess.
                override fun onSuccess(t: Any?) {
                    view.onSubmitSuccess()
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }
}
