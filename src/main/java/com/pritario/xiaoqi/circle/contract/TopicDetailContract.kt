/*
 * Declares the abstract topic detail presenter, extending BasePresenter with Any as its type
 * argument.
 */
package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.BasePresenter

interface TopicDetailContract {
    abstract class Presenter : BasePresenter<Any>()
}
