/*
 * Declares the callbacks a presenter drives on a feed list: replacing the list with a first page,
 * appending later pages, showing an empty state and marking the end of paging.
 */
package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.main.contract.MineChildFeedContract

/**
 * Bound to MineChildFeedContract's presenter through LifecycleHost.
 */
interface MineChildFeedView : LifecycleHost<MineChildFeedContract.Presenter> {
    fun showEmpty()
    fun setData(circleResultBean: CircleResultBean)
    fun appendData(circleResultBean: CircleResultBean)
    fun showLoadMoreEnd()
}
