/*
 * Loads the member list of a circle page by page and removes members, reporting results to an
 * InterestManagerView. loadMembers sends the stored cursor. It then replaces the cursor with the
 * one from each response that is not treated as empty, so successive calls walk forward through
 * the pages. removeMember posts the circle id and peer uid as a map and runs the caller's callback
 * only when the request succeeds. Errors become a toast in both paths.
 */
package com.pritario.xiaoqi.interest.contract

import android.text.TextUtils
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.InterestMemberResultBean
import com.uber.autodispose.AutoDispose.autoDisposable
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.InterestManagerView

class InterestManagerPresenter(view: InterestManagerView) : InterestManagerContract.Presenter(view) {

    // Paging cursor from the last response; empty means the first page.
    private var score = ""

    override fun loadMembers(circleId: Long) {
        HttpClient
                .create(InterestApi::class.java, ApiConfig.config())
                .members(score, circleId)
                .compose(RxSchedulers.ioToMain())
                .`as`(autoDisposable(provider))
                .subscribe(object : ApiObserver<InterestMemberResultBean?>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }

                    override fun onSuccess(bean: InterestMemberResultBean?) {
                        // The empty state is shown only for a first page, when the cursor is empty
                        // and both leader_list and results are null or empty. For example, a later
                        // page with an empty cursor check failing falls through to showMembers
                        // with empty lists instead.
                        if (TextUtils.isEmpty(score) && bean?.leader_list.isNullOrEmpty() && bean?.results.isNullOrEmpty()) {
                            view.showEmpty()
                        } else {
                            bean?.apply {
                                // Qualified with the outer label because inside apply a bare score
                                // would resolve to the bean's own field.
                                this@InterestManagerPresenter.score = this.score
                                view.showMembers(this)
                                if (!has_next_page) {
                                    view.showNoMore()
                                }
                            }
                        }
                    }
                })
    }

    override fun removeMember(circleId: Long, peer_uid: String, callback: () -> Unit) {
        HttpClient
                .create(InterestApi::class.java, ApiConfig.config())
                .removeMember(mapOf("circle_id" to circleId, "peer_uid" to peer_uid))
                .compose(RxSchedulers.ioToMain())
                .`as`(autoDisposable(provider))
                .subscribe(InterestManagerPresenter.InvokeCallback(callback))
    }

    /**
     * Shared observer for removal: it discards the response body and invokes the callback, so the
     * caller learns only that the request succeeded.
     */
    private class InvokeCallback(private val callback: () -> Unit) : ApiObserver<Any?>() {
        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.show(exception.errorMsg)
        }

        override fun onSuccess(o: Any?) {
            callback.invoke()
        }
    }
}
