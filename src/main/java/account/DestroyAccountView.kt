package account

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.setting.contract.DestroyAccountContract

/**
 * The account destruction screen: told once the server has destroyed the account.
 */
interface DestroyAccountView : LifecycleHost<DestroyAccountContract.Presenter> {
    fun onAccountDestroyed()
}
