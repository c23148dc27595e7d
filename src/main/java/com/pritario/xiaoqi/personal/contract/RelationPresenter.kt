/*
 * Loads one of three user-relation lists page by page, and follows or unfollows users. Each
 * request is an Rx call switched from IO to the main thread and disposed with the presenter's
 * scope. All list types share the single keyword cursor, so switching type keeps the cursor left
 * by the previous type. Follow and unfollow hand the returned status to the caller's callback
 * through small observer classes.
 */
package com.pritario.xiaoqi.personal.contract

import android.text.TextUtils
import app.presenter.UserApi
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.bean.RelationResultModel
import com.uber.autodispose.AutoDispose
import contract.RelationView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class RelationPresenter(view: RelationView) : RelationContract.Presenter(view) {

    // Paging cursor taken from the last response's score; empty means the first page.
    private var keyword: String = ""

    /**
     * Type 1 fetches follows and 2 fetches visitors; any other value, such as 0 or 3, fetches
     * fans. Each call passes the current cursor.
     */
    override fun loadRelationList(type: Int) {
        when (type) {
            1 -> HttpManager.getService(UserApi::class.java, ApiConfig.getConfig())
                .getFollows(keyword)
            2 -> HttpManager.getService(UserApi::class.java, ApiConfig.getConfig())
                .getVisitors(keyword)
            else -> HttpManager.getService(UserApi::class.java, ApiConfig.getConfig())
                .getFans(keyword)
        }.compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(object: ApiObserver<RelationResultModel?>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception?.errorMsg)
                }

                override fun onSuccess(model: RelationResultModel?) {
                    // An empty first page hides loading and returns without moving the cursor. A
                    // null model on a later page falls past the let and does nothing.
                    if (TextUtils.isEmpty(keyword) && model?.results.isNullOrEmpty()) {
                        view.hideLoading()
                        return
                    }
                    model?.let {
                        val firstPage = TextUtils.isEmpty(keyword)
                        keyword = it.score

                        // The check uses the cursor from before this response's score replaced
                        // it. A first page goes to showFollowers, any later page to
                        // showFollowing.
                        if (firstPage) view.showFollowers(it)
                        else view.showFollowing(it)

                        // When the server reports no next page, showLoading is called on the view.
                        if (!it.has_next_page) view.showLoading()
                    }
                }
            })
    }

    /**
     * Follow goes through CircleApi rather than UserApi and posts the target id under to_user_id;
     * unfollow does the same with its own endpoint.
     */
    override fun follow(userId: String, function: (Int) -> Unit) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
            .followUser(mapOf("to_user_id" to userId))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(FollowStatusObserver(function))
    }

    override fun unfollow(userId: String, function: (Int) -> Unit) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
            .unfollowUser(mapOf("to_user_id" to userId))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(ToggleStatusObserver(function))
    }

    /**
     * Passes bean.status to the callback, or 0 when the bean is null. On failure it shows the
     * error message as a toast and does not call the callback.
     */
    class FollowStatusObserver(private val function: (Int) -> Unit) : ApiObserver<FollowBean>() {
        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.showToast(exception?.errorMsg)
        }

        override fun onSuccess(bean: FollowBean?) {
            function(bean?.status ?: 0)
        }
    }

    /**
     * Behaves the same as FollowStatusObserver; unfollow subscribes with this one.
     */
    class ToggleStatusObserver(private val function: (Int) -> Unit) : ApiObserver<FollowBean>() {
        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.showToast(exception?.errorMsg)
        }
        override fun onSuccess(bean: FollowBean?) {
            function(bean?.status ?: 0)
        }
    }
}
