/*
 * Loads a month's bill history page by page, using the score from each response as the cursor for
 * the next request. Each loadBillHistory call sends the month plus the stored cursor to WalletApi.
 * The callback then shows an empty state, replaces the list or appends to it, and saves the new
 * cursor.
 */
package com.pritario.xiaoqi.wallet.contract

import android.text.TextUtils
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.wallet.WalletApi
import com.pritario.xiaoqi.wallet.bean.BillHistoryResultBean
import com.uber.autodispose.AutoDispose
import views.BillHistoryView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.Flowable
import com.pritario.xiaoqi.base.BaseModel

class BillHistoryPresenter(view: BillHistoryView) : BillHistoryContract.Presenter(view) {

    private var yearMonth = ""
    /**
     * An empty value means no page has arrived yet for yearMonth, so the next response is treated
     * as a first page.
     */
    private var lastScore = ""

    override fun loadBillHistory(year_month: String) {
        // A new month resets paging: after month A left score s1, a call for month B sends an
        // empty cursor instead of s1.
        if (yearMonth != year_month) {
            lastScore = ""
        }
        yearMonth = year_month
        val singleResult: Flowable<BaseModel<BillHistoryResultBean>> = HttpManager
            .getService(WalletApi::class.java, ApiConfig.baseUrl())
            .getEarningsHistory(year_month, lastScore)
        singleResult.compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<BillHistoryResultBean>() {

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                }

                override fun onSuccess(bean: BillHistoryResultBean?) {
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
                            view.showBills(bean.results)
                        } else {
                            // 下一页的加载
                            view.appendBills(bean.results)
                        }
                        // If the server sends an empty score, the next call behaves as a first
                        // page again and replaces the list.
                        lastScore = bean.score
                        if (!bean.has_next_page) {
                            view.showLoadEnd()
                        }
                    }

                }
            })
    }

}
