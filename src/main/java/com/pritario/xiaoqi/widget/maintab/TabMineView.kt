/*
 * Mine tab for MainTabBar. It inflates its layout and gives BaseTabView the icon and title, so
 * selecting it updates this view, the icon and the title color together. Its badge override only
 * calls the base no-op, so no count is shown.
 */
package com.pritario.xiaoqi.widget.maintab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R

class TabMineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTabView(context, attrs, defStyleAttr) {

    init {
        // 布局资源 id
        LayoutInflater.from(context).inflate(R.layout.tab_mine_view, this, true)
    }

    override fun getTabImageView(): AppCompatImageView = findViewById(R.id.iv_tab_mine)

    override fun getTitleView(): TextView = findViewById<AppCompatTextView>(R.id.mine_title)

    override fun setTabSelected(selected: Boolean) {
        super.setTabSelected(selected)
        setImageSelected(selected)
    }

    /**
     * Calls only the empty base method; a badge would need drawing code here.
     */
    override fun setRedDotCount(count: Int) {
        super.setRedDotCount(count)
    }
}
