/*
 * Chat tab for MainTabBar. It inflates its own layout into the base ConstraintLayout and hands
 * BaseTabView the icon and title found there. Selection uses the base behavior and then sets the
 * icon state once more. It is the one tab that shows a badge: the count goes to BadgeUtils along
 * with the layout's red-dot text view.
 */
package com.pritario.xiaoqi.widget.maintab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.BadgeUtils

class TabChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTabView(context, attrs, defStyleAttr) {

    init {
        // 布局资源 id
        LayoutInflater.from(context).inflate(R.layout.tab_chat_view, this, true)
    }

    override fun getTabImageView(): AppCompatImageView = findViewById(R.id.iv_tab_chat)

    override fun getTitleView(): TextView = findViewById(R.id.chat_title)

    override fun setTabSelected(selected: Boolean) {
        super.setTabSelected(selected)
        setImageSelected(selected)
    }

    override fun setRedDotCount(count: Int) {
        super.setRedDotCount(count)
        // The red-dot view is looked up on each call; how a zero or negative count shows is up to
        // BadgeUtils.
        BadgeUtils.showRedDot(count, findViewById<AppCompatTextView>(R.id.tv_tab_chat_red))
    }
}
