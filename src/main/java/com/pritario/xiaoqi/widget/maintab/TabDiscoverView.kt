/*
 * Tab view that MainTabBar creates for HOME. It inflates its layout and gives BaseTabView the icon
 * and title views for selection and title color. It does not override setRedDotCount, so
 * setTabBadge for HOME changes nothing on screen.
 */
package com.pritario.xiaoqi.widget.maintab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.pritario.xiaoqi.R

class TabDiscoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTabView(context, attrs, defStyleAttr) {

    init {
        // 布局资源 id
        LayoutInflater.from(context).inflate(R.layout.tab_discover_view, this, true)
    }

    /**
     * The home icon id ties this layout to the HOME type it serves.
     */
    override fun getTabImageView(): AppCompatImageView = findViewById(R.id.iv_tab_home)

    override fun getTitleView(): TextView = findViewById(R.id.discover_title)

    override fun setTabSelected(selected: Boolean) {
        super.setTabSelected(selected)
        setImageSelected(selected)
    }
}
