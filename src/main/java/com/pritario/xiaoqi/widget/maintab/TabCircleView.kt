/*
 * Circle tab for MainTabBar. It inflates its layout and gives BaseTabView the icon and title
 * views, which the base uses to set the selected state and the title color. MainTabBar's click
 * listener calls refreshSelected before reporting the click. Badge counts reach only the base
 * no-op, so this tab shows none.
 */
package com.pritario.xiaoqi.widget.maintab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.pritario.xiaoqi.R

class TabCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTabView(context, attrs, defStyleAttr) {

    init {
        // 布局资源 id
        LayoutInflater.from(context).inflate(R.layout.tab_circle_view, this, true)
    }

    override fun getTabImageView(): AppCompatImageView = findViewById(R.id.iv_tab_circle)

    override fun getTitleView(): TextView = findViewById(R.id.circle_title)


    override fun setTabSelected(selected: Boolean) {
        super.setTabSelected(selected)
        setImageSelected(selected)
    }

    /**
     * Defers to the empty base method, so the count has no visible effect.
     */
    override fun setRedDotCount(count: Int) {
        super.setRedDotCount(count)
    }

    fun refreshSelected() {
        val selectedAsc = isSelected
    }
}
