/*
 * Sends a create-circle request built from the given params through InterestApi and reports the
 * outcome to the bound view. The request is tied to the presenter's scope provider through
 * AutoDispose, so the subscription is disposed once that scope ends.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.CreateInterestParams
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.CreateInterestView

/**
 * @desc 创建圈子
 */
class CreateInterestPresenter(view: CreateInterestView) : CreateInterestContract.Presenter(view) {
    override fun createInterest(params: CreateInterestParams) {
        HttpClient
            .create(InterestApi::class.java, ApiConfig.getBaseUrl())
            .createInterest(params)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<Any>() {
                // The view hears of the failure before the toast shows e.errorMsg, and
                // super.onFailure runs ahead of both.
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    getView().onCreateInterestFailed()
                    ToastUtils.show(e.errorMsg)
                }

                // The response body is ignored; only the fact that the request succeeded reaches
                // the view.
                override fun onSuccess(any: Any?) {
                    getView().onCreateInterestSuccess()
                }
            })
    }
}
