/*
 * Sends a single publish request built from a PublishLoseBean and reports the outcome to the
 * PublishLoseOrClaimView. The request is bound through AutoDispose to the presenter's
 * scopeProvider, and no state is kept between calls.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.lose.LoseApi
import com.pritario.xiaoqi.lose.requestbean.PublishLoseBean
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.PublishLoseOrClaimView

class PublishLoseOrClaimPresenter(view: PublishLoseOrClaimView) : PublishLoseOrClaimContract.Presenter(view){


    override fun publish(params: PublishLoseBean) {
        HttpManager.getService(LoseApi::class.java, ApiConfig.getBaseUrl())
            .publishLose(params)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<CircleBean>(){

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    // The view is told of the failure first, and then the error message is shown
                    // as a toast.
                    view.onPublishFailed()
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: CircleBean?) {
                    // A null CircleBean produces no callback at all, so in that case the view
                    // hears neither success nor failure.
                    t?.let {
                        view.onPublishSuccess(it)
                    }
                }

            })
    }
}
