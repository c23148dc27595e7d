/*
 * Sends an AliBindBean to WalletApi.bindAlipayAccount and reports the returned bean to
 * AliBindView. The Flowable goes through the RxSchedulers transformer and through AutoDispose
 * bound to scopeProvider, so the subscription is disposed when that scope ends. Errors get
 * ApiObserver's default handling.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.wallet.WalletApi
import com.pritario.xiaoqi.wallet.bean.AliBindBean
import com.uber.autodispose.AutoDispose
import views.AliBindView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.Flowable
import com.pritario.xiaoqi.base.BaseModel

class AliBindPresenter(view: AliBindView): AliBindContract.Presenter(view) {
    override fun bindAccount(aliBindBean: AliBindBean) {
        val singleResult: Flowable<BaseModel<AliBindBean>> = HttpManager
            .getService(WalletApi::class.java, ApiConfig.baseUrl())
            .bindAlipayAccount(aliBindBean)
        singleResult
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<AliBindBean>() {

                override fun onSuccess(bean: AliBindBean?) {
                    // A null body is ignored, so the view is called only with an actual result.
                    bean?.let { view.onBindSuccess(it) }
                }
            })
    }


}
