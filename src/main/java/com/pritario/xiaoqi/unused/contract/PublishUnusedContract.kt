/*
 * Declares the presenter contract for publishing a new second-hand item, taking the whole publish
 * form as one PublishUnusedBean.
 */
package com.pritario.xiaoqi.unused.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.unused.model.PublishUnusedBean
import contract.PublishUnusedView

interface PublishUnusedContract {
    abstract class Presenter(view: PublishUnusedView): BasePresenter<PublishUnusedView>(view) {
        abstract fun publish(params: PublishUnusedBean)
    }
}
