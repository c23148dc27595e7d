/*
 * Loads three paged feeds through CircleApi and pushes each reply to the CircleChildView. Each
 * loader has its own score cursor. A refresh clears the cursor, the request sends it, and a
 * successful non-empty reply replaces it with the server's score for the next call. An empty
 * cursor marks the first page, which decides whether the reply shows the empty state, replaces the
 * list or is appended. Every request is bound to the presenter's scope provider with AutoDispose.
 */
package com.pritario.xiaoqi.circle.contract

import android.text.TextUtils
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.circle.contract.CircleChildView

class CircleChildPresenter constructor(view: CircleChildView) : CircleChildContract.Presenter(view) {
    /**
     * These are the paging cursors, one per feed. An empty string means no page has been stored
     * since the last refresh, so the next request is sent with an empty cursor.
     */
    private var latestScore = ""
    private var hotScore = ""
    private var followScore = ""

    override fun loadLatest(refresh: Boolean) {
        // Clearing the cursor before the request makes the call ask from the start. It also makes
        // onSuccess treat the reply as the first page.
        if (refresh) latestScore = ""
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getNewsFeeds(latestScore)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<CircleResultBean?>() {
                    override fun onSuccess(bean: CircleResultBean?) {
                        // The refresh indicator is stopped before either outcome, including the
                        // empty-state return below.
                        view.setRefreshing(false)
                        // The cursor is only replaced further down, so it is still empty here on
                        // the first page. An empty first page or a null body shows the empty state
                        // and leaves the cursor empty.
                        if (TextUtils.isEmpty(latestScore) && (bean == null || bean.results.isNullOrEmpty())) {
                            view.showEmpty()
                            return
                        }
                        if (bean != null) {
                            // The reply's score becomes the next cursor. Later pages then skip the
                            // empty check above, so an empty later page is appended rather than
                            // shown as empty.
                            latestScore = bean.score
                            // A refresh replaces the list; otherwise the page is appended.
                            // Example: a refresh followed by two load-more calls gives showData,
                            // appendData, appendData, each request sending the score from the
                            // previous reply.
                            if (refresh) view.showData(bean) else view.appendData(bean)
                            // This runs after the page is shown, so the last page is displayed
                            // before the no-more marker.
                            if (!bean.has_next_page) view.showNoMore()
                        }
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        // On failure the cursor is unchanged, so calling again requests the same
                        // page.
                        view.setRefreshing(false)
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }

    /**
     * Same flow as loadLatest, but it uses getWorldFeeds and the hotScore cursor.
     */
    override fun loadHot(refresh: Boolean) {
        if (refresh) hotScore = ""
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getWorldFeeds(hotScore)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<CircleResultBean?>() {
                    override fun onSuccess(bean: CircleResultBean?) {
                        view.setRefreshing(false)
                        if (TextUtils.isEmpty(hotScore) && (bean == null || bean.results.isNullOrEmpty())) {
                            view.showEmpty()
                            return
                        }
                        if (bean != null) {
                            hotScore = bean.score
                            if (refresh) view.showData(bean) else view.appendData(bean)
                            if (!bean.has_next_page) view.showNoMore()
                        }
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        view.setRefreshing(false)
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }

    /**
     * Same flow as loadLatest, but it uses getVisitorWorldFeeds and the followScore cursor.
     */
    override fun loadFollowing(refresh: Boolean) {
        if (refresh) followScore = ""
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getVisitorWorldFeeds(followScore)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<CircleResultBean?>() {
                    override fun onSuccess(bean: CircleResultBean?) {
                        view.setRefreshing(false)
                        if (TextUtils.isEmpty(followScore) && (bean == null || bean.results.isNullOrEmpty())) {
                            view.showEmpty()
                            return
                        }
                        if (bean != null) {
                            followScore = bean.score
                            if (refresh) view.showData(bean) else view.appendData(bean)
                            if (!bean.has_next_page) view.showNoMore()
                        }
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        view.setRefreshing(false)
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }
}
