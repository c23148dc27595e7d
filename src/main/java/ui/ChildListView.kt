package ui

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.unused.contract.UnusedMainChildContract
import com.pritario.xiaoqi.unused.model.UnusedListResultModel

/**
 * A market channel's list (UnusedMainChildFragment): a first page replaces the list, later pages
 * append, showLoadMoreEnd ends paging; onLoadFailed is told of an empty first page.
 */
interface ChildListView : LifecycleHost<UnusedMainChildContract.Presenter> {
    fun setRefreshing(refreshing: Boolean)
    fun showResults(result: UnusedListResultModel)
    fun appendResults(result: UnusedListResultModel)
    fun onLoadFailed()
    fun showLoadMoreEnd()
}
