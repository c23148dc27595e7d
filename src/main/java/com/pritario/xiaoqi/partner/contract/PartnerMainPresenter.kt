/*
 * Loads the main partner list one page at a time, with the cursor held in score. A refresh clears
 * the cursor, and each successful response replaces it with the value the server returns. The
 * request runs on the schedulers from RxSchedulers.io() and is bound through AutoDispose to this
 * presenter's provider(), so the subscription ends with that scope. On success the view either
 * swaps in the data or appends it, or it shows the empty state or the end of the list. On error it
 * stops the refresh indicator and shows a toast.
 */
package com.pritario.xiaoqi.partner.contract

import android.text.TextUtils

import com.uber.autodispose.AutoDispose

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.partner.PartnerService
import com.pritario.xiaoqi.partner.bean.PartnerListResultBean

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers

import com.pritario.xiaoqi.utils.ToastUtils

class PartnerMainPresenter(view: PartnerMainView) : PartnerMainContract.Presenter(view) {
    /**
     * Paging cursor sent with each request; while it is empty the first page is requested.
     */
    private var score = ""

    override fun loadPartners(refresh: Boolean) {
        if (refresh) score = ""
        HttpManager.create(PartnerService::class.java, ApiConfig.baseUrl())
            .partnerList(score)
            .compose(RxSchedulers.io())
            .`as`(AutoDispose.autoDisposable(this.provider()))
            .subscribe(object : ApiObserver<PartnerListResultBean>() {
                override fun onSuccess(bean: PartnerListResultBean?) {
                    view.setRefreshing(false)
                    // The empty view is shown only when the cursor is still empty and no results
                    // came back. An empty later page has a cursor set, so it falls through to
                    // appendPartners instead.
                    if (TextUtils.isEmpty(score) && bean?.results.isNullOrEmpty()) {
                        view.showEmptyView()
                        return
                    }
                    bean?.let {
                        // The stored cursor advances only after a non-empty first page or any
                        // later page, so the next non-refresh call asks for the following page.
                        score = it.score
                        if (refresh) view.setPartners(it) else view.appendPartners(it)
                        if (!it.has_next_page) view.showLoadMoreEnd()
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
