/*
 * Loads circle lists page by page and pushes each page to the view, either browsed with a sort and
 * joined filter or taken from search. Each list keeps its own cursor string. An empty cursor means
 * the first page, and after every successful page the cursor is replaced by the response's score.
 * A refresh clears the cursor before the request. An empty first page shows the empty state
 * instead of data, and a page with has_next_page false also shows the no-more-data state.
 */
package com.pritario.xiaoqi.interest.contract

import android.text.TextUtils
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.InterestCircleListBean
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.InterestCategoryChildView

/**
 * @desc 兴趣
 */
class InterestCategoryChildPresenter(view: InterestCategoryChildView) : InterestCategoryChildContract.Presenter(view) {

    /**
     * Kept separate from searchCursor so browsing and searching page independently of each other.
     */
    private var pageCursor = ""
    private var searchCursor = ""

    override fun loadCircles(refresh: Boolean, sort: Int, join: Boolean) {
        if (refresh) {
            pageCursor = ""
        }
        HttpClient
            .create(InterestApi::class.java, ApiConfig.getBaseUrl())
            .getCircleList(pageCursor, sort, join)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<InterestCircleListBean>() {
                // A failure only shows a toast and leaves the cursor as it was, so a retry
                // requests the same page again.
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                override fun onSuccess(interestCircleListBean: InterestCircleListBean?) {
                    // The empty state applies only to the first page, when the cursor is "" and
                    // results are null or empty; the cursor is then left unchanged. An empty later
                    // page falls through to onLoadMoreData instead.
                    if (TextUtils.isEmpty(pageCursor) && (interestCircleListBean?.results.isNullOrEmpty())) {
                        getView().showEmpty()
                        return
                    }
                    interestCircleListBean?.let {
                        // The score of this page becomes the cursor sent by the next non-refresh
                        // loadCircles call.
                        pageCursor = it.score
                        // refresh is captured from the call, so the page goes to onRefreshData for
                        // a refresh and to onLoadMoreData otherwise.
                        if (refresh) {
                            getView().onRefreshData(it)
                        } else {
                            getView().onLoadMoreData(it)
                        }

                        // Also runs after a refresh, so a list of one page goes straight to the
                        // no-more-data state.
                        if (!it.has_next_page) {
                            getView().showNoMoreData()
                        }
                    }
                }
            })
    }

    /**
     * Same flow as loadCircles, but with no sort or joined filter, and it pages with searchCursor.
     */
    override fun loadSearchResults(refresh: Boolean) {
        if (refresh) {
            searchCursor = ""
        }
        HttpClient
                .create(InterestApi::class.java, ApiConfig.getBaseUrl())
                .getSearchCircleList(searchCursor)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(getScopeProvider()))
                .subscribe(object : ApiObserver<InterestCircleListBean>() {
                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        ToastUtils.show(e.errorMsg)
                    }

                    override fun onSuccess(interestCircleListBean: InterestCircleListBean?) {
                        if (TextUtils.isEmpty(searchCursor) && (interestCircleListBean?.results.isNullOrEmpty())) {
                            getView().showEmpty()
                            return
                        }
                        interestCircleListBean?.let {
                            searchCursor = it.score
                            if (refresh) {
                                getView().onRefreshData(it)
                            } else {
                                getView().onLoadMoreData(it)
                            }

                            if (!it.has_next_page) {
                                getView().showNoMoreData()
                            }
                        }
                    }
                })
    }
}
