/*
 * Fetches wallet details from WalletApi.getWallet and passes the result to WalletDetailView. The
 * Flowable goes through the RxSchedulers transformer and through AutoDispose bound to
 * scopeProvider, so the subscription is disposed once that scope ends. Errors get ApiObserver's
 * default handling.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.wallet.WalletApi
import com.pritario.xiaoqi.wallet.bean.WalletDetailBean
import com.uber.autodispose.AutoDispose
import views.WalletDetailView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.Flowable
import com.pritario.xiaoqi.base.BaseModel

class WalletDetailPresenter(view: WalletDetailView) : WalletDetailContract.Presenter(view) {

    override fun loadWalletDetail() {
        val singleResult: Flowable<BaseModel<WalletDetailBean>> = HttpManager
            .getService(WalletApi::class.java, ApiConfig.baseUrl())
            .getWallet()
        singleResult
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<WalletDetailBean>() {

                override fun onSuccess(bean: WalletDetailBean?) {
                    // The bean is forwarded even when null, so showWalletDetail has to accept
                    // null.
                    view.showWalletDetail(bean)
                }
            })
    }

}
