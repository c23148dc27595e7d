package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.lose.contract.LoseDetailContract
import com.pritario.xiaoqi.lose.model.LoseListModel

/**
 * A lost-and-found item's detail bound to LoseDetailContract's presenter: the item, its comment
 * pages and their end, and the owner's delete.
 */
interface LoseDetailView : LifecycleHost<LoseDetailContract.Presenter> {
    fun showDetail(data: LoseListModel)
    fun showComments(data: CircleCommentsResultBean)
    fun appendComments(data: CircleCommentsResultBean)
    fun noMoreData()
    fun onDeleteSuccess()
}
