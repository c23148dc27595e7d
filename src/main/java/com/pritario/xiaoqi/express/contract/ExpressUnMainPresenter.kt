/*
 * Pages through the list served by getUnMainExpressList for ExpressUnMainView, keeping the cursor
 * in score between calls. refresh = true clears the cursor before the request. Every non-null
 * response is shown and its score kept for the next page, and showLoading is called once
 * has_next_page is false. Errors stop the refresh indicator and show a toast.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.express.bean.ExpressListResultModel
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import express.view.ExpressUnMainView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class ExpressUnMainPresenter(view:ExpressUnMainView):ExpressUnMainContract.Presenter(view){
    // paging cursor from the last response; empty means the first page
    private var score = ""
    override fun loadUnMainList(refresh: Boolean) {
        if(refresh){
            score = ""
        }
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .getUnMainExpressList(score)
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<ExpressListResultModel?>(){
                    override fun onSuccess(result: ExpressListResultModel?) {
                        view.setRefreshing(false)
                        // Unlike ExpressMainPresenter, there is no empty-first-page check here, so
                        // an empty first page is still passed to the view and its score stored.
                        if(result != null){
                            if(refresh){
                                view.showMoreList(result)
                            }else{
                                view.showList(result)
                            }
                            // Example: a response carrying score s2 makes the next call with
                            // refresh = false request the page after s2.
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
