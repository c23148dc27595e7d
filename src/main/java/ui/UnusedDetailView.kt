/*
 * Callbacks from UnusedDetailContract's presenter: the loaded item, its deletion, the first and
 * later pages of comments, the end of comments, and new price or status values.
 */
package ui

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.unused.contract.UnusedDetailContract
import com.pritario.xiaoqi.unused.model.UnusedListModel

/**
 * A market item's detail (UnusedDetailActivity): the item, its comments and the owner's changes.
 */
interface UnusedDetailView : LifecycleHost<UnusedDetailContract.Presenter> {
    fun showDetail(unusedListModel: UnusedListModel)
    fun onDeleteSuccess()
    fun refreshComments(circleCommentsBean: CircleCommentsResultBean)
    fun appendComments(circleCommentsBean: CircleCommentsResultBean)
    fun showLoadMoreEnd()
    fun onPriceChanged(price: Int)
    fun updateStatus(status: Int)
}
