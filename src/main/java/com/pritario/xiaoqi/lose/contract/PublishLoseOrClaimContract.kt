/*
 * Declares the presenter that publishes a PublishLoseBean on behalf of a PublishLoseOrClaimView.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.lose.requestbean.PublishLoseBean
import views.PublishLoseOrClaimView

interface PublishLoseOrClaimContract{

    abstract class Presenter(view: PublishLoseOrClaimView) : BasePresenter<PublishLoseOrClaimView>(view){

        abstract fun publish(circleBean: PublishLoseBean)
    }
}
