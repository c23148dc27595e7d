/*
 * View contract for the second express list screen, hosting its presenter, with loading, refresh
 * and paging.
 */
package express.view

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.express.bean.ExpressListResultModel
import com.pritario.xiaoqi.express.contract.ExpressUnMainContract

interface ExpressUnMainView : LifecycleHost<ExpressUnMainContract.Presenter> {
    fun showLoading()
    fun showList(data: ExpressListResultModel)
    fun showMoreList(data: ExpressListResultModel)
    fun setRefreshing(refresh: Boolean)
}
