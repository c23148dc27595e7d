/*
 * Pages through a user's home feed with a server-issued cursor kept in score. A refresh clears the
 * cursor and replaces the view's data; later calls send the last cursor and append. A page without
 * has_next_page ends load-more.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.MineChildFeedView
import app.presenter.UserApi
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class MineChildFeedPresenter(view: MineChildFeedView) :
    MineChildFeedContract.Presenter(view) {
    /**
     * Cleared on refresh and replaced by each returned page's score, which the next load-more
     * sends back.
     */
    private var score = ""

    override fun loadFeed(userId: String, isRefresh: Boolean) {
        if (isRefresh) score = ""
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .getHomeFeed(score, userId)
            .compose(RxSchedulers.ioMain())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<CircleResultBean?>() {
                override fun onSuccess(bean: CircleResultBean?) {
                    // A null or empty refresh returns before score is set, so the cursor stays
                    // cleared; on load-more, empty results still append and advance the cursor.
                    if (isRefresh && bean?.results.isNullOrEmpty()) {
                        view.showEmpty()
                        return
                    }
                    bean?.let {
                        score = it.score
                        if (isRefresh) {
                            view.setData(it)
                        } else {
                            view.appendData(it)
                        }
                        if (!it.has_next_page) {
                            view.showLoadMoreEnd()
                        }
                    }
                }

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception.errorMsg)
                }
            })
    }
}
