/*
 * Pages through the express order list for ExpressMainView, using a cursor kept in score. Three
 * entry points hit different ExpressApi list endpoints, one filtered by express type. All three
 * share the cursor and identical response handling. Passing refresh = true clears score so the
 * first page is requested, and each response past the empty-first-page check stores its score for
 * the next call. Because the cursor is shared, any entry point continues from whatever the last
 * response of any of them left. Errors stop the refresh indicator and show a toast.
 */
package com.pritario.xiaoqi.express.contract

import android.text.TextUtils
import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.express.bean.ExpressListResultModel
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import express.view.ExpressMainView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class ExpressMainPresenter(view:ExpressMainView):ExpressMainContract.Presenter(view){
    // paging cursor from the last response; empty means the first page
    private var score = ""
    override fun loadExpressList(express_type: String, refresh: Boolean) {
        // The reset has to come before the request is built, because getExpressList reads score
        // when it is called.
        if(refresh){
            score = ""
        }
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .getExpressList(score, express_type)
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<ExpressListResultModel?>(){
                    override fun onSuccess(result: ExpressListResultModel?) {
                        // The refresh indicator is stopped first, whatever the response holds.
                        view.setRefreshing(false)
                        // score has not yet been overwritten by this response, so this branch
                        // means a first-page request came back null or with no results; score then
                        // stays empty. Example: refresh = true with results [] leads to
                        // hideLoading only.
                        if(TextUtils.isEmpty(score) && result?.results.isNullOrEmpty()){
                            view.hideLoading()
                        }else if(result != null){
                            if(refresh){
                                view.showMoreList(result)
                            }else{
                                view.showList(result)
                            }
                            // Example: if the first page returns score s1, a following call with
                            // refresh = false sends s1 and gets the page after it.
                            score = result.score
                            // showLoading runs only once has_next_page is false; a response with
                            // more pages leaves it uncalled.
                            if(!result.has_next_page) view.showLoading()
                        }
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.setRefreshing(false)
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }

    /**
     * Same flow and shared cursor as loadExpressList, without a type filter, against
     * getRefreshExpressList.
     */
    override fun refreshExpressList(refresh: Boolean) {
        if(refresh){
            score = ""
        }
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .getRefreshExpressList(score)
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<ExpressListResultModel?>(){
                    override fun onSuccess(result: ExpressListResultModel?) {
                        view.setRefreshing(false)
                        if(TextUtils.isEmpty(score) && result?.results.isNullOrEmpty()){
                            view.hideLoading()
                        }else if(result != null){
                            if(refresh){
                                view.showMoreList(result)
                            }else{
                                view.showList(result)
                            }
                            score = result.score
                            if(!result.has_next_page) view.showLoading()
                        }
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.setRefreshing(false)
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }

    override fun loadMoreExpressList(refresh: Boolean) {
        if(refresh){
            score = ""
        }
        // Same flow against getMoreExpressList; with refresh = false it sends the shared cursor,
        // so it continues after whichever list response came last.
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .getMoreExpressList(score)
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<ExpressListResultModel?>(){
                    override fun onSuccess(result: ExpressListResultModel?) {
                        view.setRefreshing(false)
                        if(TextUtils.isEmpty(score) && result?.results.isNullOrEmpty()){
                            view.hideLoading()
                        }else if(result != null){
                            if(refresh){
                                view.showMoreList(result)
                            }else{
                                view.showList(result)
                            }
                            score = result.score
                            if(!result.has_next_page) view.showLoading()
                        }
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.setRefreshing(false)
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }
}
