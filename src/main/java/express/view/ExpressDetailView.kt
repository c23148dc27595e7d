/*
 * View contract for the express detail screen, hosting its presenter. Detail, refund, payment and
 * pre-order results may each arrive null.
 */
package express.view

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.express.bean.ExpressDetailBean
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.contract.ExpressDetailContract

interface ExpressDetailView : LifecycleHost<ExpressDetailContract.Presenter> {
    fun showDetail(detail: ExpressDetailBean?)
    fun showRefundOrder(preOrder: PreOrderBean?)
    fun showToast(msg: String)
    fun onDetailError()
    fun showPayResult(payResult: PreOrderBean?)
    fun showPreOrder(preOrder: PreOrderBean?)
    fun showPreOrderUpdate(preOrder: PreOrderBean?)
}
