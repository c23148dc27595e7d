/*
 * Loads the blocked-user list page by page and sends unblock requests. Each request is an Rx call
 * from the UserApi service, switched from IO to the main thread and tied to the presenter's scope
 * through AutoDispose. Loads share the keyword cursor: each successful page stores its score, so
 * the next loadBlackList call asks for the page after it. The cursor also decides whether the view
 * gets a fresh list or an appended update.
 */
package com.pritario.xiaoqi.personal.contract

import android.text.TextUtils
import app.presenter.UserApi
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.bean.RelationResultModel
import com.uber.autodispose.AutoDispose
import contract.BlackListView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class BlackPresenter(view: BlackListView) : BlackContract.Presenter(view) {

    // Paging cursor taken from the last response's score; empty means the first page.
    private var keyword: String = ""
    override fun loadBlackList() {
        HttpManager.getService(UserApi::class.java, ApiConfig.getConfig())
            .getBlacklist(keyword)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(object : ApiObserver<RelationResultModel>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception?.errorMsg)
                }

                override fun onSuccess(model: RelationResultModel?) {
                    // An empty first page only hides loading and returns. The cursor stays empty,
                    // so a later call asks for the first page again.
                    if (TextUtils.isEmpty(keyword) && model?.results.isNullOrEmpty()) {
                        view.hideLoading()
                        return
                    }
                    model?.let {
                        val firstPage = TextUtils.isEmpty(keyword)
                        keyword = it.score

                        // This branch tests the cursor sent with this request, from before the new
                        // score replaced it.
                        if (firstPage) view.showBlackList(it)
                        else view.showBlackListUpdate(it)

                        // When the server reports no next page, the view's showLoading is called.
                        if (!it.has_next_page) view.showLoading()
                    }
                }
            })
    }

    override fun unblockUser(userId: String) {
        HttpManager.getService(UserApi::class.java, ApiConfig.getConfig())
            .unblockUser(mapOf("to_user_id" to userId))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(BlockObserver())
    }

    /**
     * Success is ignored here, so the view gets no notice once a user is unblocked.
     */
    class BlockObserver : ApiObserver<FollowBean>() {
        override fun onSuccess(bean: FollowBean?) {}
    }
}
