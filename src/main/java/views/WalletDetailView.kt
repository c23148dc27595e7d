/*
 * The wallet detail screen, fed by its presenter through showWalletDetail.
 */
package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.wallet.bean.WalletDetailBean
import com.pritario.xiaoqi.wallet.contract.WalletDetailContract

/**
 * Bound to WalletDetailContract's presenter through LifecycleHost.
 */
interface WalletDetailView : LifecycleHost<WalletDetailContract.Presenter> {
    /**
     * The bean is nullable, so an implementation has to handle null.
     */
    fun showWalletDetail(walletDetailBean: WalletDetailBean?)
}
