/*
 * Runs the main screen's two network calls through a MainApiService built by HttpClient against
 * the base URL. Each request goes through RxSchedulers.ioToMainFlow, is tied to the presenter's
 * provider through AutoDispose, and is handled by an ApiObserver. An upgrade reply reaches the
 * view only when it is non-null. A visit report ignores its result.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.bean.CheckUpgradeBean
import com.pritario.xiaoqi.main.MainApiService
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.main.MainView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class MainPresenter(view: MainView) : MainContract.Presenter(view) {

    override fun checkUpgrade() {
        HttpClient.getService(MainApiService::class.java, ApiConfig.getBaseUrl())
            .checkUpgrade()
            .compose(RxSchedulers.ioToMainFlow())
            .`as`(AutoDispose.autoDisposable(provider))
            .subscribe(object : ApiObserver<CheckUpgradeBean>() {
                // A failure runs the base handling and shows the server message as a toast. It
                // makes no view callback, so the view hears nothing when the check fails.
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(bean: CheckUpgradeBean?) {
                    // A null body is dropped silently, so no upgrade dialog is shown.
                    if (bean != null) {
                        view.showUpgrade(bean)
                    }
                }
            })
    }

    override fun reportVisit() {
        HttpClient.getService(MainApiService::class.java, ApiConfig.getBaseUrl())
            .reportVisit()
            .compose(RxSchedulers.ioToMainFlow())
            .`as`(AutoDispose.autoDisposable(provider))
            .subscribe(object : ApiObserver<Any>() {

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                }

                // A successful report needs no follow-up on the screen.
                override fun onSuccess(data: Any?) = Unit
            })
    }
}
