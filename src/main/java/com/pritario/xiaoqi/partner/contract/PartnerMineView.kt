package com.pritario.xiaoqi.partner.contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.partner.bean.PartnerListResultBean

/**
 * A page list of partner posts bound to PartnerMineContract's presenter.
 */
interface PartnerMineView : LifecycleHost<PartnerMineContract.Presenter> {
    fun setRefreshing(refreshing: Boolean)
    fun setPartners(partnerListResultBean: PartnerListResultBean)
    fun appendPartners(partnerListResultBean: PartnerListResultBean)
    fun showEmptyView()
    fun showLoadMoreEnd()
}
