/*
 * Presenter contract for the interest home screen: load categories and load the qualification,
 * both without arguments.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.InterestMainView

/**
 * @desc 兴趣
 */
object InterestMainContract {
    abstract class Presenter(view: InterestMainView)
        : BasePresenter<InterestMainView>(view) {
        abstract fun loadCategories()

        abstract fun loadQualification()
    }
}
