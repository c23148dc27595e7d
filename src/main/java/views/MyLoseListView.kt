package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.lose.contract.MyLoseListContract
import com.pritario.xiaoqi.lose.model.LoseListResultModel

/**
 * The user's own lost-and-found list bound to MyLoseListContract's presenter.
 */
interface MyLoseListView : LifecycleHost<MyLoseListContract.Presenter> {
    fun refreshList(result: LoseListResultModel)
    fun appendList(result: LoseListResultModel)
    fun noMoreData()
    fun showEmpty()
}
