/*
 * View contract for express verification, hosting its presenter.
 */
package express.view

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.express.contract.VerifyExpressContract

interface VerifyExpressView : LifecycleHost<VerifyExpressContract.Presenter> {
    fun onVerifySuccess()
    fun showVerifyStep()
}
