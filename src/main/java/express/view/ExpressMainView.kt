/*
 * View contract for the main express list, hosting its presenter, with loading, refresh and paged
 * list display.
 */
package express.view

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.express.bean.ExpressListResultModel
import com.pritario.xiaoqi.express.contract.ExpressMainContract

interface ExpressMainView : LifecycleHost<ExpressMainContract.Presenter> {
    fun showLoading()
    fun hideLoading()
    fun showList(data: ExpressListResultModel)
    fun showMoreList(data: ExpressListResultModel)
    fun setRefreshing(refresh: Boolean)
}
