/*
 * Loads a cursor-paged list of circles and sends each page to the view, either replacing the shown
 * list or appending to it. A refresh clears the stored cursor before the request. Every non-null,
 * non-empty-first-page response overwrites the cursor with the one it carries, so the next
 * non-refresh call continues from there. Errors only produce a toast.
 */
package com.pritario.xiaoqi.interest.contract

import android.text.TextUtils
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.MyPublishInterestCircleView

class MyPublishInterestCirclePresenter(view: MyPublishInterestCircleView) : MyPublishInterestCircleContract.Presenter(view) {
    // Paging cursor from the last response; empty means the first page.
    private var score = ""
    override fun loadCircles(refresh: Boolean) {
        // Resetting here makes the request below ask for the first page. The emptiness check in
        // onSuccess then reads this same empty cursor.
        if (refresh) {
            score = ""
        }
        HttpClient.create(InterestApi::class.java, ApiConfig.config())
                .circles(score)
                .compose(RxSchedulers.ioToMain())
                .`as`(AutoDispose.autoDisposable(provider))
                .subscribe(object : ApiObserver<CircleResultBean?>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }

                    override fun onSuccess(t: CircleResultBean?) {
                        // The empty state appears only when no cursor is stored yet, for example
                        // refresh=true with zero results. Empty results on a later page still
                        // reach showMore with an empty page, and a null body on a later page does
                        // nothing.
                        if (TextUtils.isEmpty(score) && t?.results.isNullOrEmpty()) {
                            view.showEmpty()
                        } else {
                            if (null != t) {
                                if (refresh) {
                                    score = t.score
                                    view?.showRefreshed(t)
                                } else {
                                    score = t.score
                                    view?.showMore(t)
                                }
                                if (!t.has_next_page) {
                                    view?.showNoMore()
                                }
                            }
                        }
                    }
                })
    }

}
