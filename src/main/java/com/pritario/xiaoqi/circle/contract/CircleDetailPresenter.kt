/*
 * Loads a feed and its comment pages and deletes feeds through CircleApi, reporting results to the
 * CircleDetailView. Detail and delete are single requests. Comments page with a nextScore cursor
 * that is empty before the first page and afterwards holds the score from the latest reply. Every
 * request is bound to the presenter's scope with AutoDispose, and each failure shows the server's
 * error message as a toast.
 */
package com.pritario.xiaoqi.circle.contract

import android.text.TextUtils
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class CircleDetailPresenter constructor(view: CircleDetailView) : CircleDetailContract.Presenter(view) {

    /**
     * This is the comment cursor. It is set only from comment replies, and this class never resets
     * it to empty.
     */
    private var nextScore = ""

    override fun loadDetail(feedId: Long) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getFeedDetail(feedId)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<CircleBean?>() {
                    override fun onSuccess(bean: CircleBean?) {
                        // A null body shows a fixed failure toast instead of the detail.
                        bean?.apply {
                            view.showDetail(this)
                        } ?: ToastUtils.show("数据获取失败")
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }

    override fun loadComments(feedId: Long) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getCommentList(nextScore, feedId)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<CircleCommentsResultBean?>() {
                    override fun onSuccess(bean: CircleCommentsResultBean?) {
                        bean?.apply {
                            // The cursor is read before it is updated below, so an empty cursor
                            // means this is the first page, which replaces the list. Later pages
                            // are appended.
                            if (TextUtils.isEmpty(nextScore)) {
                                view.showComments(this)
                            } else {
                                view.appendComments(this)
                            }
                            // The no-more marker comes after the list update and before the cursor
                            // update. Example: a first reply with has_next_page false shows the
                            // comments, then the marker, then stores its score.
                            if (!has_next_page) view.showNoMore()
                            nextScore = score
                        } ?: ToastUtils.show("数据获取失败")
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }

    override fun deleteFeed(feedId: Long) {
        // The feed id is sent as a one-entry map under the key feed_id.
        val map = mutableMapOf<String, Long>().apply {
            put("feed_id", feedId)
        }
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .deleteFeed(map)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<Any?>() {
                    override fun onSuccess(bean: Any?) {
                        // Any successful reply, even a null body, is reported to the view as a
                        // completed delete.
                        view.onDeleteSuccess()
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }
}
