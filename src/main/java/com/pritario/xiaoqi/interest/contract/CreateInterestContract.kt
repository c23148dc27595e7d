/*
 * Presenter contract for creating a circle: a presenter bound to a CreateInterestView that must
 * implement createInterest.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.interest.bean.CreateInterestParams
import views.CreateInterestView

/**
 * @desc 创建圈子
 */
object CreateInterestContract {
    abstract class Presenter(view: CreateInterestView) : BasePresenter<CreateInterestView>(view) {
        abstract fun createInterest(params: CreateInterestParams)
    }
}
