package com.pritario.xiaoqi.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/**
 * The app bar's own scrolling behaviour, open for pages that tune it (InterestDetailBehavior);
 * set on a bar from a layout through app:layout_behavior.
 */
open class AppBarLayoutBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {

    /**
     * Stops the offset animation the base behaviour runs on the bar (its snap), so that an
     * animation started next moves the bar from where it stands. The base (AppBarLayout.BaseBehavior) keeps that animator private.
     */
    fun cancelAnimation(appBarLayout: AppBarLayout) {
        val animator = runCatching {
            AppBarLayout.Behavior::class.java.superclass.getDeclaredField("offsetAnimator").apply { isAccessible = true }.get(this)
        }.getOrNull() as? ValueAnimator
        if (animator?.isRunning == true) {
            animator.cancel()
        }
    }
}
