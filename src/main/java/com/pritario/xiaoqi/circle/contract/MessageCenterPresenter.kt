/*
 * Pages through notifications of one type via CircleApi and feeds them to the MessageCenterView. A
 * single nextScore cursor, empty before the first page, is sent with each request and replaced by
 * the score of each non-empty reply. The empty cursor also decides between the empty state,
 * showing the page and appending it.
 */
package com.pritario.xiaoqi.circle.contract

import android.text.TextUtils
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.MessageCenterResultBean
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import view.MessageCenterView

class MessageCenterPresenter constructor(view: MessageCenterView) : MessageCenterContract.Presenter(view) {

    /**
     * The cursor is not keyed by type and is never reset in this class, so every loadMessages call
     * continues from the last stored score.
     */
    private var nextScore = ""

    override fun loadMessages(type: String) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getNotifyList(type, nextScore)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<MessageCenterResultBean?>() {
                    override fun onSuccess(bean: MessageCenterResultBean?) {
                        // An empty cursor with a null body or no results shows the empty state and
                        // returns, leaving the cursor empty.
                        if (TextUtils.isEmpty(nextScore) && (bean == null || bean.results.isNullOrEmpty())) {
                            view.showEmpty()
                            return
                        }
                        bean?.apply {
                            // This is captured before nextScore is overwritten on the next line,
                            // because after that the cursor no longer tells whether this reply is
                            // the first page.
                            val isFirstPage = TextUtils.isEmpty(nextScore)
                            nextScore = score
                            if (isFirstPage) {
                                view.showMessages(this)
                            } else {
                                view.appendMessages(this)
                            }
                            // The no-more check runs after the page is shown, so the last page is
                            // still displayed.
                            if (!has_next_page) view.showNoMore()
                        }
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }
}
