/*
 * Fetches the app home data from UserApi and passes only its home_banner list to the view; no
 * other field of the result is used here. Errors become a toast, and AutoDispose ties the request
 * to scopeProvider.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.HomeFragmentView
import app.presenter.UserApi
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.main.bean.BannerResult
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class HomeFragmentPresenter(view: HomeFragmentView) :
    HomeFragmentContract.Presenter(view) {

    override fun loadBanners() {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .getAppHome()
            .compose(RxSchedulers.ioMain())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<BannerResult>() {
                override fun onSuccess(result: BannerResult?) {
                    // When the result is null nothing is shown, so the view keeps whatever banners
                    // it had.
                    result?.let {
                        view.showBanners(it.home_banner)
                    }
                }

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception.errorMsg)
                }
            })
    }
}
