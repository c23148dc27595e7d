/*
 * Pages through a month's withdrawal history, keeping the score from each response as the cursor
 * for the next call to WalletApi.getWithdrawHistory. yearMonth and lastScore persist between
 * calls. The callback picks showEmpty, showHistory or appendHistory depending on whether the
 * cursor is still empty, then stores the new cursor.
 */
package com.pritario.xiaoqi.wallet.contract

import android.text.TextUtils
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.wallet.WalletApi
import com.pritario.xiaoqi.wallet.bean.WithdrawHistoryResultBean
import com.uber.autodispose.AutoDispose
import views.WithdrawHistoryView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.Flowable
import com.pritario.xiaoqi.base.BaseModel

class WithdrawHistoryPresenter(view: WithdrawHistoryView) :
    WithdrawHistoryContract.Presenter(view) {

    private var yearMonth = ""
    private var lastScore = ""

    override fun loadWithdrawHistory(year_month: String) {
        // Changing the month drops the old cursor so paging restarts; repeating the same month
        // continues from the last score.
        if (yearMonth != year_month) {
            lastScore = ""
        }
        yearMonth = year_month
        val singleResult: Flowable<BaseModel<WithdrawHistoryResultBean>> = HttpManager
            .getService(WalletApi::class.java, ApiConfig.baseUrl())
            .getWithdrawHistory(year_month, lastScore)
        singleResult.compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<WithdrawHistoryResultBean>() {

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                }

                override fun onSuccess(bean: WithdrawHistoryResultBean?) {
                    // Only an empty first page shows the empty state; a later page is appended
                    // whatever it holds.
                    if (TextUtils.isEmpty(lastScore)) {
                        // 返回的空结果，体现为view的状态页
                        if (null == bean || bean.results.isNullOrEmpty()) {
                            // 啥数据都没有显示
                            view.showEmpty()
                            return
                        }
                    }
                    if (bean != null) {
                        if (TextUtils.isEmpty(lastScore)) {
                            view.showHistory(bean.results)
                        } else {
                            // 下一页的加载
                            view.appendHistory(bean.results)
                        }
                        // The score is stored for the next call. If the server sends an empty
                        // score, that call is treated as a first page and replaces the list.
                        lastScore = bean.score
                        if (!bean.has_next_page) {
                            view.showLoadMoreEnd()
                        }
                    }

                }
            })
    }

}
