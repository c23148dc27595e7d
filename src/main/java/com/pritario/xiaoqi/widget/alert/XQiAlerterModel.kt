/*
 * Holds the settings that XQiAlerterView reads while it shows, animates and dismisses an alert.
 * These cover the content source, the timer, the listeners and the dismiss behaviour. The default
 * enter animation drops the view from above its own height to 5dp below its resting place, then
 * settles it back to zero.
 */
package com.pritario.xiaoqi.widget.alert

import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.view.OneShotPreDrawListener
import com.pritario.xiaoqi.utils.dpToPx

class XQiAlerterModel {
    /**
     * -1 means no layout, so the view inflates nothing unless customView is set.
     */
    var layoutId = -1
    /**
     * Takes precedence over layoutId; after a layout is inflated, the inflated view is stored
     * here.
     */
    var customView: View? = null
    /**
     * Milliseconds before the auto-dismiss runs.
     */
    var duration = 3000L

    var clickListener: View.OnClickListener? = null
        private set

    var onDismissListener: (() -> Unit)? = null
    var onSwipeUpListener: (() -> Unit)? = null

    var enterAnimationCallback: ((View) -> Unit) = defaultEnterAnimationCallback

    var viewAdapter: ViewAdapter? = null
    /**
     * When true, the view schedules the timed dismiss and lets timed and fling dismissals animate.
     * When false, only a tap can dismiss the alert.
     */
    var persistent = true
    var dismissOnTap = true

    fun setAlerterClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }


    companion object {
        /**
         * Cubic Bezier control points (x1, y1, x2, y2) for the timing curves.
         */
        val standardInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        val decelerateInterpolator = PathInterpolator(0f, 0f, 0.58f, 1f)

        private val defaultEnterAnimationCallback: (View) -> Unit = { view: View ->
            OneShotPreDrawListener.add(view) {
                animateEnter(view)
            }
        }


        private fun animateEnter(view: View) {
            // Starts the view fully above its resting place, offset by its own height.
            view.translationY = -view.measuredHeight.toFloat()
            // Slides 5dp past rest, then the end action brings translationY back to 0.
            val destTranslation = dpToPx(5)
            view.animate()
                .setDuration(300)
                .setInterpolator(decelerateInterpolator)
                .translationY(destTranslation.toFloat())
                .withEndAction { animateExit(view) }
        }


        private fun animateExit(view: View) {
            view.animate()
                .setDuration(150)
                .translationY(0f)
        }
    }
}
