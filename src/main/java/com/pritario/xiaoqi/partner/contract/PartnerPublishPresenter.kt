/*
 * Backs the publish screen with two separate requests, the configuration fetch and the partner
 * creation. Each is scheduled through RxSchedulers.io() and bound by AutoDispose to provider(). A
 * non-null response goes to its view callback, onPartnerConfLoaded or onPublishSuccess. A null
 * body is dropped silently. Failures only show the server's error message as a toast, so the view
 * gets no callback on error. The two calls share no state and can be made in any order.
 */
package com.pritario.xiaoqi.partner.contract

import com.uber.autodispose.AutoDispose

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.partner.PartnerService
import com.pritario.xiaoqi.partner.bean.CreatePartnerParam
import com.pritario.xiaoqi.partner.bean.CreatePartnerResult
import com.pritario.xiaoqi.partner.bean.PartnerConfBean

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers

import com.pritario.xiaoqi.utils.ToastUtils

class PartnerPublishPresenter(view: PartnerPublishView) : PartnerPublishContract.Presenter(view) {
    override fun loadConfig() {
        HttpManager.create(PartnerService::class.java, ApiConfig.baseUrl())
            .partnerConfig()
            .compose(RxSchedulers.io())
            .`as`(AutoDispose.autoDisposable(this.provider()))
            .subscribe(object : ApiObserver<PartnerConfBean>() {
                override fun onSuccess(bean: PartnerConfBean?) {
                    // A null config body is ignored, so the view keeps whatever it showed before.
                    bean?.let { view.onPartnerConfLoaded(it) }
                }

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }

    override fun createPartner(param: CreatePartnerParam) {
        HttpManager.create(PartnerService::class.java, ApiConfig.baseUrl())
            .createPartner(param)
            .compose(RxSchedulers.io())
            .`as`(AutoDispose.autoDisposable(this.provider()))
            .subscribe(object : ApiObserver<CreatePartnerResult>() {
                override fun onSuccess(result: CreatePartnerResult?) {
                    // The view hears of success only when the result body is non-null.
                    result?.let { view.onPublishSuccess(it) }
                }

                override fun onError(exception: ApiException) {
                    // The base observer handles the error first, then the message is shown; the
                    // view is not notified.
                    super.onError(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }
}
