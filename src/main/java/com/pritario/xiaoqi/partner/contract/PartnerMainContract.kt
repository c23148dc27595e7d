/*
 * Declares the presenter contract for the main partner list: one paged load that takes a refresh
 * flag.
 */
package com.pritario.xiaoqi.partner.contract

import com.pritario.xiaoqi.base.BasePresenter


class PartnerMainContract {
    abstract class Presenter(view: PartnerMainView) : BasePresenter<PartnerMainView>(view) {
        abstract fun loadPartners(refresh: Boolean)
    }
}
