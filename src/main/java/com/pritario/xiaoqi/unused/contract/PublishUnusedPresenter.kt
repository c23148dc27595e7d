/*
 * Sends a new item to the market create endpoint and reports the outcome to a PublishUnusedView.
 * The subscription is bound to the presenter's scope provider through AutoDispose, and results
 * arrive on the thread that RxSchedulers.mainFlow selects.
 */
package com.pritario.xiaoqi.unused.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.unused.model.PublishUnusedBean
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.UnusedApi
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import contract.PublishUnusedView

class PublishUnusedPresenter(view: PublishUnusedView) : PublishUnusedContract.Presenter(view) {
    override fun publish(params: PublishUnusedBean) {
        HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
            .publish(params)
            .compose(RxSchedulers.mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<UnusedListModel>(){
                override fun onResult(model: UnusedListModel?) {
                    // A null model triggers no view callback at all, neither success nor error.
                    model?.let { view.onPublishSuccess(it) }
                }

                // Failure both notifies the view through onRequestError and toasts the server
                // message.
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    view.onRequestError()
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }
}
