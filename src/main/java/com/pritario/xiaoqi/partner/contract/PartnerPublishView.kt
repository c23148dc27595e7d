package com.pritario.xiaoqi.partner.contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.partner.bean.CreatePartnerResult
import com.pritario.xiaoqi.partner.bean.PartnerConfBean

/**
 * The partner publish page: the tag config and the created post.
 */
interface PartnerPublishView : LifecycleHost<PartnerPublishContract.Presenter> {
    fun onPartnerConfLoaded(t: PartnerConfBean)
    fun onPublishSuccess(t: CreatePartnerResult)
}
