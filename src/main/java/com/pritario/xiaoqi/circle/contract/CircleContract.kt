/*
 * Declares the presenter contract for the circle screen: loading the unread count and clearing
 * unread items.
 */
package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.BasePresenter
import view.CircleView

class CircleContract {
    abstract class Presenter(view: CircleView) : BasePresenter<CircleView>(view) {
        abstract fun loadUnreadCount()
        abstract fun clearUnread()
    }
}
