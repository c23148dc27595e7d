/*
 * Loads the user's browsing history or collected goods page by page and pushes them into a
 * MyUnusedListView. load picks the endpoint, and one of two callbacks with identical behaviour
 * writes the returned score back into the presenter, so the next non-refresh call continues from
 * it. A refresh clears the cursor first, so its results replace the list; otherwise they are
 * appended. An empty refresh page reports onEmptyResult instead of setting results.
 */
package com.pritario.xiaoqi.unused.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.pritario.xiaoqi.unused.UnusedApi
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import ui.MyUnusedListView

class MyUnusedListPresenter(view: MyUnusedListView) : MyUnusedListContract.Presenter(view) {

    // paging cursor returned by the server; empty requests the first page
    private var score = ""

    // type 0 loads the browsing history, any other type the collected items
    override fun load(refresh: Boolean, type: Int) {
        // The reset must happen before the request is built, because score is read there; without
        // it a refresh would fetch the page after the last one loaded.
        if(refresh){
            score = ""
        }
        if(type == 0){
            HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
                .history(score)
                .compose(RxSchedulers.mainFlow())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(HistoryCallback(refresh, this))
        }else{
            HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
                .collectList(score)
                .compose(RxSchedulers.mainFlow())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(CollectListCallback(refresh, this))
        }
    }

    /**
     * The callback keeps the refresh flag of the call that created it, so replace versus append
     * follows that request and not any later call.
     */
    class HistoryCallback(
        private val refresh: Boolean,
        private val presenter: MyUnusedListPresenter
    ) : ApiObserver<UnusedListResultModel>(){
        override fun onResult(model: UnusedListResultModel?) {
            if(refresh){
                // Only a refresh treats an empty page as the empty state; a load-more page with no
                // results falls through and is appended.
                if(model?.results.isNullOrEmpty()){
                    presenter.view.onEmptyResult()
                    return
                }
            }
            model?.let {
                if(refresh){
                    presenter.view.setResults(it)
                }else{
                    presenter.view.appendResults(it)
                }
                // Stores the server cursor for the next load; a null model leaves the old score in
                // place, so a repeated load-more asks for the same page again.
                presenter.score = it.score
                if(!it.has_next_page){
                    presenter.view.showLoadMoreEnd()
                }
            }
        }

        /**
         * After the base handling, the server message is shown as a toast; the view itself gets no
         * callback on failure.
         */
        override fun onFailure(exception: ApiException) {
            super.onFailure(exception)
            ToastUtils.show(exception.errorMsg)
        }
    }

    /**
     * Follows the same flow as HistoryCallback, but for the collected list.
     */
    class CollectListCallback(
        private val refresh: Boolean,
        private val presenter: MyUnusedListPresenter
    ) : ApiObserver<UnusedListResultModel>(){
        override fun onResult(model: UnusedListResultModel?) {
            if(refresh){
                if(model?.results.isNullOrEmpty()){
                    presenter.view.onEmptyResult()
                    return
                }
            }
            model?.let {
                if(refresh){
                    presenter.view.setResults(it)
                }else{
                    presenter.view.appendResults(it)
                }
                presenter.score = it.score
                if(!it.has_next_page){
                    presenter.view.showLoadMoreEnd()
                }
            }
        }

        override fun onFailure(exception: ApiException) {
            super.onFailure(exception)
            ToastUtils.show(exception.errorMsg)
        }
    }

}
