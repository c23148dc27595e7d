/*
 * Paged bill list driven by BillHistoryContract's presenter: a first page that replaces the list,
 * later pages appended to it, an empty state, and the end of paging.
 */
package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.wallet.bean.BillHistoryBean
import com.pritario.xiaoqi.wallet.contract.BillHistoryContract

/**
 * Bound to BillHistoryContract's presenter through LifecycleHost.
 */
interface BillHistoryView : LifecycleHost<BillHistoryContract.Presenter> {
    fun showEmpty()
    fun showBills(list: MutableList<BillHistoryBean>)
    fun appendBills(list: MutableList<BillHistoryBean>)
    fun showLoadEnd()
}
