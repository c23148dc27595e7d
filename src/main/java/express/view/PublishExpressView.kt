/*
 * View contract for publishing an express order, hosting its presenter; results may be null.
 */
package express.view

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.contract.PublishExpressContract

interface PublishExpressView : LifecycleHost<PublishExpressContract.Presenter> {
    fun showPublishSuccess(result: PreOrderBean?)
    fun onPublishError()
    fun showOrderCancelled(result: PreOrderBean?)
}
