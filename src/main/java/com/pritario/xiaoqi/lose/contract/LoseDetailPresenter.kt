/*
 * Backs the lose detail screen by sending LoseApi requests and passing the results to the
 * LoseDetailView. Each request is built the same way: a LoseApi service for ApiConfig's base URL,
 * composed with RxSchedulers.io2mainFlow, then bound through AutoDispose to the presenter's
 * scopeProvider so the subscription is disposed when that scope ends. Failures run ApiObserver's
 * own handling and then show the error message as a toast. Only loadComments keeps state between
 * calls, in the score cursor.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.lose.LoseApi
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.LoseDetailView

class LoseDetailPresenter(view : LoseDetailView) : LoseDetailContract.Presenter(view){

    /**
     * Paging cursor for comments. It is empty until the first page arrives, then holds the score
     * of the last response, which is sent with the next request.
     */
    private var score : String = ""

    override fun deleteLose(loseId : Long) {
        // Sends the id as a one-entry map. The response body is ignored, and success only notifies
        // the view.
        HttpManager.getService(LoseApi::class.java, ApiConfig.getBaseUrl())
            .deleteLose(mapOf("id" to loseId))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any>() {

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: Any?) {
                    view.onDeleteSuccess()
                }
            })
    }

    override fun loadComments(content_type : String, id : Long) {
        HttpManager.getService(LoseApi::class.java, ApiConfig.getBaseUrl())
            .getComments(score, id, content_type)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe( object: ApiObserver<CircleCommentsResultBean>(){
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: CircleCommentsResultBean?) {
                    if(t == null){
                        ToastUtils.show("数据获取失败")
                    }else{
                        // The cursor is read when the response arrives, and an empty cursor means
                        // this is the first page, so the list is replaced. For example, the first
                        // call shows the comments and stores the response's score, and the next
                        // call sends that score and appends.
                        if(score.isNotEmpty()){
                            view.appendComments(t)
                        }else{
                            view.showComments(t)
                        }

                        if(!t.has_next_page)
                            view.noMoreData()

                        // Stored after the view update so that the check above sees the cursor
                        // from before this page.
                        score = t.score
                    }
                }
            })
    }

    override fun loadDetail(id : Long) {
        HttpManager.getService(LoseApi::class.java, ApiConfig.getBaseUrl())
            .getLoseDetail(id)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe( object : ApiObserver<LoseListModel>(){
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: LoseListModel?) {
                    if(t == null){
                        ToastUtils.show("数据获取失败")
                    }else{
                        view.showDetail(t)
                    }
                }
            })
    }
}
