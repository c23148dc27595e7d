/*
 * Loads the social label choices for the tag editor and saves tag changes through the same
 * user-info update endpoint that profile edits use. Both requests go through UserApi,
 * RxSchedulers.ioMain() and AutoDispose on scopeProvider, and each reports a failure as a toast
 * with the exception's message. A successful save replaces the session account with the copy the
 * server returns.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.EditTagView
import app.presenter.UserApi
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.bean.EditTagModel
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class EditTagPresenter(view: EditTagView) : EditTagContract.Presenter(view) {

    override fun updateTags(params: Map<String, Any>) {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .updateUserInfo(params)
            .compose(RxSchedulers.ioMain())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<AccountBean>() {
                override fun onSuccess(bean: AccountBean?) {
                    // Loading is hidden only when a non-null account comes back; a null body or an
                    // error leaves the view's loading state as it is.
                    bean?.let {
                        SessionManager.getInstance().setAccount(it)
                        view.hideLoading()
                    }
                }

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception.errorMsg)
                }
            })
    }

    override fun loadEditTag() {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .getSocialLabels()
            .compose(RxSchedulers.ioMain())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<EditTagModel>() {
                override fun onSuccess(bean: EditTagModel?) {
                    // A null label set is ignored, so showTags is not called.
                    bean?.let {
                        view.showTags(it)
                    }
                }

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception.errorMsg)
                }
            })
    }
}
