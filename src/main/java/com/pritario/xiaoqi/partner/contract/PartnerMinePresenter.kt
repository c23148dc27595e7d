/*
 * Loads the user's own partner list through minePartnerList, following the same cursor scheme as
 * the main list. score starts empty and is cleared on refresh. Each successful page then replaces
 * score with the cursor from the response. The call is scheduled by RxSchedulers.io() and bound by
 * AutoDispose to provider(). The view is told to replace, append, show empty or show the end of
 * the list, and errors stop refreshing and show a toast.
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


class PartnerMinePresenter(view: PartnerMineView) : PartnerMineContract.Presenter(view) {
    /**
     * Cursor for the next request; empty means the first page is requested.
     */
    private var score = ""

    override fun loadPartners(refresh: Boolean) {
        if (refresh) score = ""
        HttpManager.create(PartnerService::class.java, ApiConfig.baseUrl())
            .minePartnerList(score)
            .compose(RxSchedulers.io())
            .`as`(AutoDispose.autoDisposable(this.provider()))
            .subscribe(object : ApiObserver<PartnerListResultBean>() {
                override fun onSuccess(bean: PartnerListResultBean?) {
                    view.setRefreshing(false)
                    // The cursor is still empty only on a first-page request, so only an empty
                    // first page shows the empty view.
                    if (TextUtils.isEmpty(score) && bean?.results.isNullOrEmpty()) {
                        view.showEmptyView()
                        return
                    }
                    bean?.let {
                        score = it.score
                        if (refresh) view.setPartners(it) else view.appendPartners(it)
                        // When has_next_page is false, the view is told to stop offering more
                        // pages.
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
