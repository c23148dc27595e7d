/*
 * Loads one market channel's goods list page by page into a ChildListView, keeping the server's
 * score cursor between calls. A refresh clears the cursor so the response replaces the list;
 * otherwise it is appended. Both success and failure stop the view's refreshing state before
 * anything else.
 */
package com.pritario.xiaoqi.unused.contract

import android.text.TextUtils
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.unused.UnusedApi
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import ui.ChildListView

class UnusedMainChildPresenter(view: ChildListView) : UnusedMainChildContract.Presenter(view) {

    // paging cursor returned by the server; empty requests the first page
    private var score = ""

    override fun load(channelId: Int, refresh: Boolean) {
        if(refresh){
            score = ""
        }
        HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
            .list(score, channelId)
            .compose(RxSchedulers.mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<UnusedListResultModel>(){
                override fun onResult(model: UnusedListResultModel?) {
                    view.setRefreshing(false)
                    // Here emptiness is judged by the cursor and not by the refresh flag. score is
                    // still the value that was sent, because it changes only below, so an empty
                    // first page calls onLoadFailed while an empty later page is appended.
                    if (TextUtils.isEmpty(score)) {
                        if (model?.results.isNullOrEmpty()) {
                            view.onLoadFailed()
                            return
                        }
                    }
                    model?.let {
                        if (refresh) {
                            view.showResults(it)
                        } else {
                            view.appendResults(it)
                        }

                        // The next non-refresh load sends this score. When has_next_page is false,
                        // the view is told that no more pages remain.
                        score = it.score
                        if (!it.has_next_page) {
                            view.showLoadMoreEnd()
                        }
                    }
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    view.setRefreshing(false)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }

}
