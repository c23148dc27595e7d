/*
 * Content-sized loading view that fills itself from dialog_comms_layout and starts the shared
 * rotate animation on iv_loading during construction, so the spinner is already turning when
 * showStyledDialog uses it for style 1.
 */
package com.pritario.xiaoqi.utils.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.pritario.xiaoqi.R

class CommonsDialogView constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.dialog_comms_layout, this)
        val rotate = AnimationUtils.loadAnimation(context, R.anim.common_loading_anim)
        findViewById<View>(R.id.iv_loading).startAnimation(rotate)
    }
}
