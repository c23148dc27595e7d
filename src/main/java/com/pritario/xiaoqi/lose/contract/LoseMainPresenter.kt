/*
 * Loads the main lose list one page at a time for a given lose type, and tells the LoseMainView
 * whether to replace, extend or empty the list. The score field is the paging cursor: loadList
 * sends it, and each successful page stores the server's next value.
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
import views.LoseMainView

class LoseMainPresenter(view : LoseMainView) : LoseMainContract.Presenter(view){

    private var score : String = ""

    override fun loadList(lose_type : String, isRefresh: Boolean) {
        // A refresh clears the cursor so the request starts from the first page.
        if(isRefresh){
            score = ""
        }
        HttpManager.getService(LoseApi::class.java, ApiConfig.getBaseUrl())
            .getLoseList(score, lose_type)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<LoseListResultModel>(){

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    // The refresh indicator is cleared on both failure and success.
                    view.setRefreshing(false)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: LoseListResultModel?) {
                    view.setRefreshing(false)
                    // Empty is shown only when no cursor is held and the page has no results, as
                    // when a refresh returns an empty list. A later page with no results is still
                    // appended and moves the cursor, while a null response with a cursor held does
                    // nothing.
                    if(score.isNotEmpty() || !t?.results.isNullOrEmpty()){
                        t?.run {
                            if(isRefresh){
                                view.refreshList(this)
                            }else{
                                view.appendList(this)
                            }

                            this@LoseMainPresenter.score = t.score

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
