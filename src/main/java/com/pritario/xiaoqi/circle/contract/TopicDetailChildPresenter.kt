/*
 * Loads a topic's feed page by page from either the hot or the new endpoint and hands each page to
 * the view. lastScore is the paging cursor shared with the nested observer: a refresh clears it,
 * each non-null response replaces it with that response's score, and the next call sends it back.
 * Requests are bound to scopeProvider through AutoDispose.
 */
package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.circle.contract.CircleChildView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class TopicDetailChildPresenter(view: CircleChildView) : TopicDetailChildContract.Presenter(view) {
    private var lastScore: String = ""
    override fun loadTopicFeeds(isHot: Boolean, topicId: Long, source: String, isRefresh: Boolean) {
        // Clearing the cursor first makes a refresh send the same cursor as the very first load,
        // instead of continuing after the last page.
        if (isRefresh) {
            lastScore = "";
        }
        val fetchSubject = if (isHot) {
            HttpManager.createService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getHotTagFeeds(topicId, lastScore, source).compose(RxSchedulers.io2mainFlow())
        } else {
            HttpManager.createService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getNewTagFeeds(topicId, lastScore, source).compose(RxSchedulers.io2mainFlow())

        }
        // The observer holds the presenter so it can write back the cursor and reach its view.
        fetchSubject.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(FollowObserver(isRefresh, this))

    }

    private class FollowObserver(private val isRefresh: Boolean, private val presenter: TopicDetailChildPresenter) :
        ApiObserver<CircleResultBean>() {
        override fun onSuccess(bean: CircleResultBean?) {
            val results = bean?.results
            // The empty state is shown only on refresh; an empty later page still moves the cursor
            // and goes through appendData.
            if (isRefresh) {
                if (results == null || results.isEmpty()) {
                    presenter.view.showEmpty()
                    return
                }
            }
            // A null bean on a later page does nothing, so the cursor stays unchanged.
            if (bean != null) {
                presenter.lastScore = bean.score
                if (isRefresh) presenter.view.showData(bean) else presenter.view.appendData(bean)

                if (!bean.has_next_page) {
                    presenter.view.showNoMore()
                }
            }
        }

        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.show(exception.errorMsg)
        }
    }
}
