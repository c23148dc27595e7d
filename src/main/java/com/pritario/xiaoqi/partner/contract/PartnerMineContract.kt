/*
 * Declares the presenter contract for the user's own partner list: one paged load that takes a
 * refresh flag.
 */
package com.pritario.xiaoqi.partner.contract

import com.pritario.xiaoqi.base.BasePresenter


class PartnerMineContract {
    abstract class Presenter(view: PartnerMineView) : BasePresenter<PartnerMineView>(view) {
        abstract fun loadPartners(refresh: Boolean)
    }
}
