/*
 * Sends the account-destruction request and reports the outcome to the view. The call is built for
 * the configured base URL, runs through the shared scheduler transformer and is bound to the
 * presenter's scope provider, so AutoDispose disposes it when that scope ends.
 */
package com.pritario.xiaoqi.setting.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.setting.AccountService
import com.uber.autodispose.AutoDispose

import account.DestroyAccountView

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers

import com.pritario.xiaoqi.utils.ToastUtils

class DestroyAccountPresenter(view: DestroyAccountView) :
    DestroyAccountContract.Presenter(view) {

    override fun destroyAccount() {
        HttpClient.service(AccountService::class.java, ApiConfig.baseUrl())
            .destroyAccount()
            .compose(RxSchedulers.applySingleSchedulers())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any>() {
                override fun onFailure(e: ApiException) {
                    // Keeps the base observer's failure handling, then shows the error message as
                    // a toast.
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                // The response body is ignored; any success just notifies the view.
                override fun onSuccess(t: Any?) {
                    view.onAccountDestroyed()
                }
            })
    }
}
