/*
 * Plays the scale-and-fade entry and exit animations for a content view over a background view.
 * Entry is reached only through playEnterWhenMeasured, which uses PreDrawHelper to wait until the
 * view has a size. Exit takes a listener so callers can act when it finishes.
 */
package com.pritario.xiaoqi.utils

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator

object ViewAnimator {
    private fun playEnterAnimation(view: View?, bg: View?) {
        //内容view的入场动画
        val animSet = AnimatorSet()

        // Control points with y 2.5 push the curve above 1, so the scale overshoots past 1 before
        // settling back, giving a bounce.
        val interpolator = PathInterpolator(0.2f, 2.5f, 0.3f, 1.0f)
        val commonInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        // Only the content animators wait 100 ms; the background fades in at once, and the whole
        // set ends at 450 ms (100 + 350).
        val startDelay = 100L // 添加延迟时间

        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f)
            .setDuration(350)
        scaleX.setInterpolator(interpolator)
        scaleX.setStartDelay(startDelay)

        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f)
            .setDuration(350)
        scaleY.setInterpolator(interpolator)
        scaleY.setStartDelay(startDelay)

        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
            .setDuration(200)
        alpha.setInterpolator(commonInterpolator)
        alpha.setStartDelay(startDelay)

        val alphaBg = ObjectAnimator.ofFloat(bg, "alpha", 0.0f, 1.0f)
            .setDuration(200)
        alphaBg.setInterpolator(commonInterpolator)

        animSet.playTogether(scaleX, scaleY, alpha, alphaBg)
        animSet.start()
    }

    fun playExitAnimation(
        view: View?,
        bg: View?,
        callback: AnimatorListenerAdapter?
    ) {
        val animSet = AnimatorSet()
        val commonInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)

        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.7f)
            .setDuration(300)
        scaleX.setInterpolator(commonInterpolator)

        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.7f)
            .setDuration(300)
        scaleY.setInterpolator(commonInterpolator)

        // The content fades out in 200 ms while the scale and background run 300 ms, so the
        // content is invisible for the last 100 ms of the shrink.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            .setDuration(200)
        alpha.setInterpolator(commonInterpolator)

        val alphaBg = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0f)
            .setDuration(300)
        alphaBg.setInterpolator(commonInterpolator)

        animSet.playTogether(scaleX, scaleY, alpha, alphaBg)
        // The listener is attached to the whole set, so its end callback fires after the longest
        // animator, at 300 ms.
        animSet.addListener(callback)
        animSet.start()
    }

    fun playEnterWhenMeasured(view: View?, bg: View?) {
        PreDrawHelper.runWhenMeasured(
            view,
            Runnable { playEnterAnimation(view, bg) })
    }
}
