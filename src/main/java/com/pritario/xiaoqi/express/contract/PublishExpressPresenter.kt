/*
 * Sends express order requests and reports each outcome to PublishExpressView. Each method builds
 * the ExpressApi service on every call and runs the request off the main thread. Results are
 * delivered on the main thread, and the subscription is tied to scopeProvider so it is disposed
 * with the view's scope. Any failure shows the ApiException message as a toast after the view is
 * notified.
 */
package com.pritario.xiaoqi.express.contract

import android.annotation.SuppressLint
import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.bean.VerifyExpressBean
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import express.view.PublishExpressView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class PublishExpressPresenter(view: PublishExpressView) : PublishExpressContract.Presenter(view) {
    @SuppressLint("CheckResult")
    override fun cancelOrder(order_id: String) {
        // The order id is sent as a single-entry map under the key order_id, and the returned
        // PreOrderBean, possibly null, goes to showOrderCancelled.
        HttpManager.getService(ExpressApi::class.java, ApiConfig.getBaseUrl())
            .cancelPassengerOrder(mapOf(Pair("order_id", order_id)))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<PreOrderBean?>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    view.onPublishError()
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(bean: PreOrderBean?) {
                    view.showOrderCancelled(bean)
                    view.onPublishError()
                }
            })
    }

    override fun submitExpress(params: VerifyExpressBean) {
        // The whole VerifyExpressBean is sent as the request body, and the returned PreOrderBean,
        // possibly null, goes to showPublishSuccess.
        HttpManager.getService(ExpressApi::class.java, ApiConfig.getBaseUrl())
            .createExpressOrder(params)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<PreOrderBean?>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    view.onPublishError()
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(bean: PreOrderBean?) {
                    view.showPublishSuccess(bean)
                    view.onPublishError()
                }
            })
    }
}
