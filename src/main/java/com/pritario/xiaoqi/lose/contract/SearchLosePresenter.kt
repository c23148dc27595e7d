/*
 * Searches lose posts by keyword one page at a time. It remembers the last keyword and the score
 * cursor, so repeating a search fetches the next page.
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
import views.SearchLoseView

class SearchLosePresenter(view: SearchLoseView) : SearchLoseContract.Presenter(view){

    private var score : String = ""
    private var keyword = ""

    override fun search(key: String) {
        // A new keyword restarts paging, while the same keyword keeps the cursor. For example,
        // search("a") shows results and stores their score, a second search("a") sends that score
        // and appends, then search("b") resets the cursor and shows.
        if(keyword != key){
            score = ""
        }
        keyword = key

        HttpManager.getService(LoseApi::class.java, ApiConfig.getBaseUrl())
            .searchLose(key, score)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<LoseListResultModel>(){
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: LoseListResultModel?) {
                    if(t == null){
                        ToastUtils.show("数据获取失败")
                    }else{
                        // Checked before score is updated below, so an empty cursor means this
                        // response is the first page for the keyword.
                        if(score.isNotEmpty()){
                            view.appendResults(t)
                        }else{
                            view.showResults(t)
                        }

                        if(!t.has_next_page)
                            view.noMoreData()

                        score = t.score
                    }
                }
            })
    }
}
