/*
 * Fills in an alert's content view after it is added and before it appears on screen.
 */
package com.pritario.xiaoqi.widget.alert

import android.view.View

interface ViewAdapter {
    fun bindView(view: View)
}
