/*
 * Full-screen loading view that inflates dialog_progress_layout into itself and starts the common
 * rotate animation on iv_loading while it is constructed. It matches its parent in both
 * directions, and showStyledDialog uses it for style 2 with a 0.7 dim behind the window.
 */
package com.pritario.xiaoqi.utils.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.pritario.xiaoqi.R

class DialogProgressView constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.dialog_progress_layout, this, true)
        val rotate = AnimationUtils.loadAnimation(context, R.anim.common_loading_anim)
        findViewById<View>(R.id.iv_loading).startAnimation(rotate)
    }
}
