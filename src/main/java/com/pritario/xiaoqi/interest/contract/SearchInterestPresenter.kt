/*
 * Searches interest circles by keyword with cursor paging, replacing the shown results for a first
 * page and appending for later pages. refresh clears the cursor. The value sent is captured in
 * requestScore so each response is classified by the request that produced it. The cursor is
 * advanced only after a non-null response. A null body shows a fixed toast and leaves the cursor
 * unchanged.
 */
package com.pritario.xiaoqi.interest.contract

import android.text.TextUtils
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.InterestCircleListBean
import com.uber.autodispose.AutoDispose.autoDisposable
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.SearchInterestView

class SearchInterestPresenter(view: SearchInterestView) : SearchInterestContract.Presenter(view) {

    // Paging cursor from the last response; empty means the first page.
    private var score: String = ""

    override fun searchInterest(refresh: Boolean, keywords: String, hasTag: Boolean) {
        if (refresh) {
            score = ""
        }
        // Captured before the call, so that if another search changes score while this one is in
        // flight, this response is still judged by the cursor it was sent with. For example, a
        // refresh sends "", and its response calls showSearchResult even if score has since moved
        // on.
        val requestScore = score
        HttpClient
                .create(InterestApi::class.java, ApiConfig.config())
                .searchInterest(keywords, requestScore, hasTag)
                .compose(RxSchedulers.ioToMain())
                .`as`(autoDisposable(provider))
                .subscribe(object : ApiObserver<InterestCircleListBean?>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }

                    override fun onSuccess(bean: InterestCircleListBean?) {
                        if (null == bean) {
                            ToastUtils.show("数据获取失败")
                        } else {
                            // An empty request cursor means this response answers a first-page request, so
                            // it replaces the results; otherwise the results are appended.
                            if (TextUtils.isEmpty(requestScore)) {
                                view.showSearchResult(bean)
                            } else {
                                view.showMoreSearchResult(bean)
                            }
                            if (!bean.has_next_page) {
                                view.showNoMore()
                            }
                            // Updated last, after the results have been shown.
                            score = bean.score
                        }
                    }
                })
    }

}
