/*
 * Loads the lose history one page at a time into the MyLoseListView, keeping the score cursor
 * between calls. A refresh clears the cursor and replaces the list, while other calls send the
 * stored cursor and append. Unlike the main list, no refresh indicator is touched here.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.lose.LoseApi
import com.pritario.xiaoqi.lose.model.LoseListResultModel
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.MyLoseListView

class MyLoseListPresenter(view : MyLoseListView) : MyLoseListContract.Presenter(view){

    private var score : String = ""

    override fun loadList(isRefresh: Boolean) {
        if(isRefresh){
            score = ""
        }
        HttpManager.getService(LoseApi::class.java, ApiConfig.getBaseUrl())
            .getLoseHistory(score)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<LoseListResultModel>(){

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: LoseListResultModel?) {
                    // Empty is chosen from isRefresh, not from the cursor: only a refresh with no
                    // results shows it. A non-refresh call with no results still appends and moves
                    // the cursor, and a null response outside a refresh does nothing.
                    if(!isRefresh || !t?.results.isNullOrEmpty()){
                        t?.run {
                            if(isRefresh){
                                view.refreshList(this)
                            }else{
                                view.appendList(this)
                            }

                            this@MyLoseListPresenter.score = t.score

                            if(!t.has_next_page)
                                view.noMoreData()
                        }

                    }else{
                        view.showEmpty()
                    }
                }
            })
    }
}
