/*
 * Handles the exit animation started by dismissWithTransition: both outcomes hide the view with
 * alpha 0. A cancel removes the fragment directly through finishDismiss, while a normal end goes
 * through dismissAllowingStateLoss.
 */
package com.pritario.xiaoqi.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FadeOutListener(
    private val view: View,
    private val fragment: BaseDialogFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 0f
        fragment.finishDismiss()
    }

    override fun onAnimationEnd(animation: Animator) {
        view.alpha = 0f
        fragment.dismissAllowingStateLoss()
    }
}
