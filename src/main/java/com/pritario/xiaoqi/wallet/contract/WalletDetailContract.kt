/*
 * Abstract presenter binding BasePresenter to WalletDetailView, requiring a parameterless
 * loadWalletDetail.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.WalletDetailView

class WalletDetailContract {

    abstract class Presenter(view: WalletDetailView) : BasePresenter<WalletDetailView>(view) {
        abstract fun loadWalletDetail()
    }

}
