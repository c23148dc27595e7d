package view

import com.pritario.xiaoqi.main.bean.UnreadCountBean

/**
 * The message center as CirclePresenter sees it: the unread like and comment counts.
 */
interface CircleView {
    fun showUnreadCount(unreadCountModel: UnreadCountBean?)
}
