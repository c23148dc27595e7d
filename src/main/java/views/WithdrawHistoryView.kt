/*
 * Withdrawal history list: showHistory takes the first page, appendHistory each later page, and
 * showEmpty and showLoadMoreEnd mark the empty and final states.
 */
package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.wallet.bean.WithdrawHistoryBean
import com.pritario.xiaoqi.wallet.contract.WithdrawHistoryContract

/**
 * Bound to WithdrawHistoryContract's presenter through LifecycleHost.
 */
interface WithdrawHistoryView : LifecycleHost<WithdrawHistoryContract.Presenter> {
    fun showEmpty()
    fun showHistory(list: MutableList<WithdrawHistoryBean>)
    fun appendHistory(list: MutableList<WithdrawHistoryBean>)
    fun showLoadMoreEnd()
}
