/*
 * Submits a withdrawal request and reports the outcome to WithdrawView. The amount is sent as a
 * one-entry map under the key withdraw_money. The response runs through the RxSchedulers
 * transformer and through AutoDispose bound to scopeProvider.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.wallet.WalletApi
import com.uber.autodispose.AutoDispose
import views.WithdrawView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.Flowable
import com.pritario.xiaoqi.base.BaseModel

class WithdrawPresenter(view: WithdrawView): WithdrawContract.Presenter(view) {
    override fun withdraw(amount: Int) {
        val singleResult: Flowable<BaseModel<WithdrawBean>> = HttpManager
            .getService(WalletApi::class.java, ApiConfig.baseUrl())
            .withdraw(mapOf("withdraw_money" to amount))
        singleResult
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<WithdrawBean>() {

                // The base error handling runs first, then the view receives the error message to
                // show.
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    view.showWithdrawError(exception.errorMsg)
                }

                override fun onSuccess(result: WithdrawBean?) {
                    // The result is forwarded even when null, so onWithdrawSuccess has to accept
                    // null.
                    view.onWithdrawSuccess(result)
                }
            })

    }

}
