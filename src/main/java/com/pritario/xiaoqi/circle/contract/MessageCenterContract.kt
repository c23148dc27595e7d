/*
 * Declares the presenter contract for the message center: loading messages filtered by a type
 * string.
 */
package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.BasePresenter
import view.MessageCenterView

class MessageCenterContract {
    abstract class Presenter(view: MessageCenterView) : BasePresenter<MessageCenterView>(view) {
        abstract fun loadMessages(type: String)
    }
}
