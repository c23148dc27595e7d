/*
 * Fetches and clears unread counts through UserApi for the CircleView. Unlike the other
 * presenters, neither request is bound to the presenter's scope provider with AutoDispose.
 */
package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.main.bean.UnreadCountBean
import app.presenter.UserApi
import view.CircleView

class CirclePresenter constructor(view: CircleView) : CircleContract.Presenter(view) {
    override fun loadUnreadCount() {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
                .getUnreadCount()
                .compose(RxSchedulers.io2mainFlow())
                .subscribe(object : ApiObserver<UnreadCountBean?>() {
                    override fun onSuccess(bean: UnreadCountBean?) {
                        // The body is passed on even when null, so the view receives a nullable
                        // count.
                        view.showUnreadCount(bean)
                    }

                    override fun onError(exception: ApiException) {
                        // Errors get only the ApiObserver base handling; no toast is shown and the
                        // view is not told.
                        super.onError(exception)
                    }
                })
    }

    override fun clearUnread() {
        val map = HashMap<String, String>()
        // clear_type is always sent as all; this presenter sends no other clear mode.
        map["clear_type"] = "all"
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
                .clearTrumpet(map)
                .compose(RxSchedulers.io2mainFlow())
                .subscribe(object : ApiObserver<UnreadCountBean?>() {
                    // The reply is ignored, and the view is not notified that the clear finished.
                    override fun onSuccess(bean: UnreadCountBean?) {
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                    }
                })
    }
}
