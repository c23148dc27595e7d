/*
 * Sends profile changes to the server, stores the returned account in the session, then asks the
 * view to refresh. The request comes from UserApi, is composed with RxSchedulers.ioMain() and is
 * bound by AutoDispose to scopeProvider, so it is disposed when that scope ends.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.EditProfileView
import app.presenter.UserApi
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class EditProfilePresenter(view: EditProfileView) :
    EditProfileContract.Presenter(view) {

    override fun updateProfile(params: Map<String, Any>) {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .updateUserInfo(params)
            .compose(RxSchedulers.ioMain())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<AccountBean>() {
                override fun onSuccess(bean: AccountBean?) {
                    // A null body leaves both session and view untouched; saving first means the
                    // session already holds the new account when refreshProfile runs.
                    bean?.let {
                        SessionManager.getInstance().setAccount(it)
                        view.refreshProfile()
                    }
                }

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception.errorMsg)
                }
            })
    }
}
