package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.lose.contract.LoseMainContract
import com.pritario.xiaoqi.lose.model.LoseListResultModel

/**
 * One lost-and-found tab bound to LoseMainContract's presenter: the first page, the next pages,
 * the end, an empty list and the refresh indicator.
 */
interface LoseMainView : LifecycleHost<LoseMainContract.Presenter> {
    fun refreshList(result: LoseListResultModel)
    fun appendList(result: LoseListResultModel)
    fun noMoreData()
    fun showEmpty()
    fun setRefreshing(isRefreshing: Boolean)
}
