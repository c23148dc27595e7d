/*
 * One callback, onBindSuccess, carries the AliBindBean that the presenter gets back when binding
 * succeeds.
 */
package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.wallet.bean.AliBindBean
import com.pritario.xiaoqi.wallet.contract.AliBindContract

/**
 * Bound to AliBindContract's presenter through LifecycleHost.
 */
interface AliBindView : LifecycleHost<AliBindContract.Presenter> {
    fun onBindSuccess(bean: AliBindBean)
}
