/*
 * Runs keyword searches against UnusedApi with score-based paging and tells the view how to show
 * each response. lastScore is the cursor: empty means the first page, and each successful non-null
 * response replaces it with that response's score. Subscriptions are bound to scopeProvider
 * through AutoDispose.
 */
package com.pritario.xiaoqi.unused

import android.text.TextUtils
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class SearchUnusedPresenter(view: SearchUnusedView) : SearchUnusedContract.Presenter(view) {
    private var lastScore: String = ""
    private var currentKeyword: String = ""

    override fun search(key: String) {
        // Paging starts over from the first page when the keyword changes
        if (currentKeyword != key) {
            lastScore = ""
            currentKeyword = key
        }
        HttpManager.createService(UnusedApi::class.java, ApiConfig.baseUrl())
                .search(key, lastScore)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object : ApiObserver<UnusedListResultModel>() {
                    override fun onApiError(exception: ApiException) {
                        super.onApiError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }

                    override fun onSuccess(t: UnusedListResultModel?) {
                        if (t == null) {
                            ToastUtils.show("数据获取失败")
                        } else {
                            // The check uses the cursor from before this response: the first page
                            // (cursor "") goes to appendResults, which replaces the list, and
                            // later pages go to showResults, which adds to it. E.g. a search for
                            // "lamp" returns score "s1", then load-more sends "s1" and that page
                            // is added.
                            if (!TextUtils.isEmpty(lastScore)) {
                                view.showResults(t)
                            } else {
                                view.appendResults(t)
                            }
                            if (!t.has_next_page) view.showLoadMoreEnd()
                            lastScore = t.score
                        }
                    }
                })
    }
}
