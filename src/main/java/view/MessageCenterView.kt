package view

import com.pritario.xiaoqi.circle.bean.MessageCenterResultBean

/**
 * One message center list as MessageCenterPresenter sees it: the first page, the next pages, the
 * end and the empty state.
 */
interface MessageCenterView {
    fun showMessages(messageCenterResultModel: MessageCenterResultBean)
    fun appendMessages(messageCenterResultModel: MessageCenterResultBean)
    fun showNoMore()
    fun showEmpty()
}
