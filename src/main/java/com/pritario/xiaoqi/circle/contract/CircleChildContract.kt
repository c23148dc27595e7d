/*
 * Declares the presenter contract for a child feed view: three feed loaders (latest, hot,
 * following), each taking a refresh flag.
 */
package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.circle.contract.CircleChildView

class CircleChildContract {
    abstract class Presenter(view: CircleChildView) : BasePresenter<CircleChildView>(view) {
        abstract fun loadLatest(refresh: Boolean)
        abstract fun loadHot(refresh: Boolean)
        abstract fun loadFollowing(refresh: Boolean)
    }
}
