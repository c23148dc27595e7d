/*
 * Drives the goods detail screen. It fetches the item, loads its comments through LoseApi, and
 * sends price, status and delete changes through UnusedApi. Every request follows the same
 * pipeline: service lookup, mainFlow scheduling, AutoDispose binding, then an ApiObserver that
 * forwards to the view and toasts ApiException messages. Only the comment loader keeps state, the
 * score cursor, which decides whether a page replaces or extends the comment list.
 */
package com.pritario.xiaoqi.unused.contract

import android.text.TextUtils
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.lose.LoseApi
import com.pritario.xiaoqi.unused.UnusedApi
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.model.UpdateUnusedPrice
import com.pritario.xiaoqi.unused.model.UpdateUnusedStatus
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import ui.UnusedDetailView

class UnusedDetailPresenter(view: UnusedDetailView) : UnusedDetailContract.Presenter(view) {

    // paging cursor of the comment list; empty means the first page
    private var score = ""

    /**
     * There is no refresh flag, so the first call uses the empty cursor and each later call
     * continues from the stored score; nothing in this class resets it.
     */
    override fun loadComments(content_type: String, id: Long) {
        HttpManager.getService(LoseApi::class.java, ApiConfig.getConfig())
            .getComments(score, id, content_type)
            .compose(RxSchedulers.mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<CircleCommentsResultBean>(){
                override fun onResult(bean: CircleCommentsResultBean?) {
                    if (bean == null){
                        ToastUtils.show("数据获取失败")
                        return
                    }else {
                        // score still holds the cursor that was sent, because it is updated only
                        // below. So empty means this response is the first page and replaces the
                        // comments, while a non-empty value appends.
                        if (!TextUtils.isEmpty(score)){
                            view.appendComments(bean)
                        }else{
                            view.refreshComments(bean)
                        }
                        if (!bean.has_next_page){
                            view.showLoadMoreEnd()
                        }
                        // The cursor is updated after the view calls so that the branch above sees
                        // the value used for this request.
                        bean.score.let { score = it }
                    }
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }

    override fun getDetail(goodId: Long) {
        HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
            .getDetail(goodId)
            .compose(RxSchedulers.mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<UnusedListModel>(){
                // A null model shows a toast instead of calling showDetail.
                override fun onResult(model: UnusedListModel?) {
                    model?.let {
                        view.showDetail(it)
                    } ?: ToastUtils.show("数据获取失败")
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }

    /**
     * The request body carries both the id and the new price, and the view receives the price
     * echoed back by the server.
     */
    override fun updatePrice(goodId: Long, price: Int) {
        HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
            .updatePrice(UpdateUnusedPrice(goodId, price))
            .compose(RxSchedulers.mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<UpdateUnusedPrice>(){
                override fun onResult(result: UpdateUnusedPrice?) {
                    // A missing result reports a price of 0 to the view rather than keeping the
                    // old price.
                    view.onPriceChanged(result?.price ?: 0)
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }

    override fun updateStatus(goodId: Long, status: Int) {
        HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
            .updateStatus(UpdateUnusedStatus(goodId, status))
            .compose(RxSchedulers.mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<UpdateUnusedStatus>(){
                override fun onResult(result: UpdateUnusedStatus?) {
                    // As with the price, a null result reports status 0.
                    view.updateStatus(result?.status ?: 0)
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }

    override fun delete(goodId: Long){
        HttpManager.getService(UnusedApi::class.java, ApiConfig.getConfig())
            .delete(mapOf("good_id" to goodId))
            .compose(RxSchedulers.mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any>(){
                // The result body is ignored, so any successful envelope counts as a completed
                // delete.
                override fun onResult(result: Any?) {
                    view.onDeleteSuccess()
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }


}
