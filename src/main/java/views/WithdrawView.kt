/*
 * The withdrawal screen: its presenter calls onWithdrawSuccess with a nullable WithdrawBean, or
 * showWithdrawError with a nullable message.
 */
package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.wallet.contract.WithdrawBean
import com.pritario.xiaoqi.wallet.contract.WithdrawContract

/**
 * Bound to WithdrawContract's presenter through LifecycleHost.
 */
interface WithdrawView : LifecycleHost<WithdrawContract.Presenter> {
    fun onWithdrawSuccess(withdrawBean: WithdrawBean?)
    fun showWithdrawError(errorMsg: String?)
}
