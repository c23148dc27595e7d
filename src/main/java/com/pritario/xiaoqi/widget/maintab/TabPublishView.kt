/*
 * Icon-only publish tab for MainTabBar, with its layout inflated into the base ConstraintLayout.
 * Because getTitleView returns null, BaseTabView skips the title color step, and selection changes
 * only this view and the icon. Badge counts reach the base no-op.
 */
package com.pritario.xiaoqi.widget.maintab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.pritario.xiaoqi.R

class TabPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTabView(context, attrs, defStyleAttr) {

    init {
        // 布局资源 id
        LayoutInflater.from(context).inflate(R.layout.tab_publish_view, this, true)
    }

    override fun getTabImageView(): AppCompatImageView = findViewById(R.id.iv_tab_publish)

    /**
     * Null means the tab has no title; BaseTabView uses a safe call, so it skips the color update.
     */
    override fun getTitleView(): TextView? {
        return null
    }

    override fun setTabSelected(selected: Boolean) {
        super.setTabSelected(selected)
        setImageSelected(selected)
    }

    override fun setRedDotCount(count: Int) {
        super.setRedDotCount(count)
    }
}
