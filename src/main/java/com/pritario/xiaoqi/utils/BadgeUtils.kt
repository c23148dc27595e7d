package com.pritario.xiaoqi.utils

import android.view.View
import android.widget.TextView

/**
 * A red badge: the count (99+ above 99) while it is above 0, else hidden.
 */
object BadgeUtils {
    fun updateBadge(count: Int, badge: TextView) {
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        badge.text = if (count > 99) "99+" else count.toString()
    }

    fun showRedDot(count: Int, badge: TextView) = updateBadge(count, badge)
}
