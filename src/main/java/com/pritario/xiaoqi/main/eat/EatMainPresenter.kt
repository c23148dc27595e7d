/*
 * Fetches the eat-screen data through EatMainApiService on the base URL, runs it through
 * ioToMainFlow and AutoDispose, and hands the outcome to the view. A failed call and a null body
 * both end in onLoadFailed, so the activity's loading indicator is cleared on either path.
 */
package com.pritario.xiaoqi.main.eat

import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class EatMainPresenter(view: EatMainView) : EatMainContract.Presenter(view) {

    override fun loadEatMain() {
        HttpClient.getService(EatMainApiService::class.java, ApiConfig.getBaseUrl())
            .getEatMain()
            .compose(RxSchedulers.ioToMainFlow())
            .`as`(AutoDispose.autoDisposable(provider))
            .subscribe(object : ApiObserver<EatMainBean>() {

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    view.onLoadFailed()
                    ToastUtils.show(exception.errorMsg)
                }

                // A successful call with no body is treated like a failure, but without a toast.
                override fun onSuccess(bean: EatMainBean?) {
                    if (bean == null) {
                        view.onLoadFailed()
                    } else {
                        view.showEatMain(bean)
                    }
                }
            })
    }
}
