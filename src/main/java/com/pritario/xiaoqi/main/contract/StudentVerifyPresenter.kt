package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.reqeustbean.StudentVerifyRequest
import com.uber.autodispose.AutoDispose
import http.ApiConfig
import http.ApiObserver
import http.HttpManager
import http.RxSchedulers
import app.presenter.StudentVerifyApi
import app.presenter.StudentVerifyView
import util.ToastUtils

class StudentVerifyPresenter(view: StudentVerifyView) : StudentVerifyContract.Presenter(view) {
    /**
     * The list is wrapped in StudentVerifyRequest without checks, so an empty list is still
     * submitted. onVerifySubmitted fires only on success; a failure only shows a toast.
     */
    override fun submitVerifyUrls(urls: List<String>) {
        HttpManager.getService(StudentVerifyApi::class.java, ApiConfig.getBaseUrl())
            .submitVerify(StudentVerifyRequest(urls))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    view.onVerifySubmitted()
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }
}
