/*
 * Presenter behind MineView that fetches the user's home counts and clears unread ones through
 * UserApi. Each call builds the service, binds the Flowable to scopeProvider with AutoDispose and
 * subscribes. Only loadUnreadCount reports back to the view.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.bean.UserHomeBean
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import app.presenter.MineView
import app.presenter.UserApi
import com.pritario.xiaoqi.utils.ToastUtils

class MinePresenter(view: MineView) : MineContract.Presenter(view) {
    override fun clearUnread(type: String) {
        // Sends a single map entry, so clearUnread("x") posts {clear_type: "x"}; ClearObserver
        // discards the reply, so the view is never told the clear went through.
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .clearUserHome(mapOf("clear_type" to type))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ClearObserver())
    }

    override fun loadUnreadCount() {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .getUserHomeCount()
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<UserHomeBean>() {
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                // A null bean is passed to showUserHome unchanged, so the view must cope with it.
                override fun onSuccess(t: UserHomeBean?) {
                    view.showUserHome(t)
                }
            })
    }
}
