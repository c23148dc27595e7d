/*
 * View contract for the express address screen, hosting its presenter; the list may arrive null.
 */
package express.view

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.express.bean.ExpressAddressListBean
import com.pritario.xiaoqi.express.contract.ExpressAddressContract

interface ExpressAddressView : LifecycleHost<ExpressAddressContract.Presenter> {
    fun showAddressList(data: ExpressAddressListBean?)
    fun showEmpty()
    fun onRefresh()
    fun onLoadError()
}
