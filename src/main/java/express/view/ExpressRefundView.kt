/*
 * View contract for the express refund screen, hosting its presenter; the refund order may be
 * null.
 */
package express.view

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.contract.ExpressRefundContract

interface ExpressRefundView : LifecycleHost<ExpressRefundContract.Presenter> {
    fun showRefundOrder(refundOrder: PreOrderBean?)
    fun onRefundFinished()
}
