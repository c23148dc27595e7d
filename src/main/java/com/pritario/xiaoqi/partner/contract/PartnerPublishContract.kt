/*
 * Declares the publish presenter: loading the form configuration and submitting a new partner
 * post.
 */
package com.pritario.xiaoqi.partner.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.partner.bean.CreatePartnerParam


class PartnerPublishContract {
    abstract class Presenter(view: PartnerPublishView) : BasePresenter<PartnerPublishView>(view) {
        abstract fun loadConfig()
        abstract fun createPartner(param: CreatePartnerParam)
    }
}
