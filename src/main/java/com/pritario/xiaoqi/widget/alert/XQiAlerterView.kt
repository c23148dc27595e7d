/*
 * Hosts an alert's content in a FrameLayout placed at the top of an activity's decor view. show
 * attaches the content from the model, schedules the timed dismiss, lets the ViewAdapter bind it,
 * then adds this view to the decor view on the UI thread and runs the enter animation. A timer, an
 * upward fling or a tap all lead to animateDismiss, which slides the view up and removes it.
 * Detaching cancels the timer and triggers the model's dismiss listener.
 */
package com.pritario.xiaoqi.widget.alert

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pritario.xiaoqi.utils.setPaddings
import com.pritario.xiaoqi.utils.ScreenUtils

class XQiAlerterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {


    private val tag = "XQiAlerterView"

    val viewCache = mutableMapOf<Int, View>()
    private var model: XQiAlerterModel? = null


    /**
     * Created at most once per view, and only when the model is persistent.
     */
    private var dismissRunnable: Runnable? = null

    /**
     * Skips the animation if the view is not attached. Timed and fling dismissals also stop here
     * when persistent is false. Tap dismissals take 150ms instead of 300ms.
     */
    private fun animateDismiss(isTapDismiss: Boolean = false) {
        if (!isAttachedToWindow) return

        if (!isTapDismiss && model?.persistent == false) return

        animate()
            .setDuration(if (isTapDismiss) 150 else 300)
            .setInterpolator(XQiAlerterModel.standardInterpolator)
            .translationY(-measuredHeight.toFloat())
            .withEndAction { removeAfterAnimation(this) }
    }

    private fun removeAlerterView(alerter: View) {
        alerter.clearAnimation()
        alerter.visibility = GONE
        // The parent is the decor view; callers pass this view itself as alerter.
        val parent = this.parent as? ViewGroup
        parent?.removeView(alerter)
    }


    fun show(activity: Activity?, model: XQiAlerterModel) {
        this.model = model
        if (model.customView != null) {
            (model.customView!!.parent as? ViewGroup)?.removeView(model.customView)
            addView(model.customView!!)
        } else if (model.layoutId != -1) {
            val inflater = LayoutInflater.from(activity)
            // With a null root, the layout_ attributes on the inflated root are ignored.
            model.customView = inflater.inflate(model.layoutId, null)
            addView(model.customView!!)
        }

        // For example, with the default duration of 3000, animateDismiss runs 3 seconds after
        // show.
        if (dismissRunnable == null && model.persistent) {
            dismissRunnable = Runnable { autoDismiss(this) }
            postDelayed(dismissRunnable, model.duration)
        }
        model.customView?.let {
            model.viewAdapter?.bindView(it)
        }

        // Runs immediately when already on the UI thread.
        activity?.runOnUiThread { showInActivity(activity, this) }
    }


    private fun runEnterCallback() {
        model?.enterAnimationCallback?.invoke(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timed dismiss from firing on a view that has already been removed.
        removeCallbacks(dismissRunnable)
        // The dismiss listener is posted to the view's queue rather than called during detach.
        post {
            notifyDismissed(this)
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // All touches go to the detector, so this view consumes every touch it receives.
        return gestureDetector.onTouchEvent(event)
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ):
                Boolean {
            // A negative velocityY means an upward fling; sideways or downward flings are consumed
            // but do nothing.
            if (velocityY < 0) {
                model?.onSwipeUpListener?.invoke()
                // With persistent false, the swipe listener still fires but the view stays on
                // screen.
                animateDismiss()
            }
            return true
        }

        // Fires only after a double tap has been ruled out.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            model?.clickListener?.onClick(this@XQiAlerterView)
            if (model?.dismissOnTap == true) animateDismiss(isTapDismiss = true)
            return true
        }

        // Returning true claims the gesture, so the detector receives the later events needed for
        // flings and taps.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }
    /**
     * Declared after gestureListener because property initializers run in order, so the listener
     * must exist first.
     */
    private val gestureDetector = GestureDetector(context, gestureListener)

    companion object {

        private fun removeAfterAnimation(alerter: XQiAlerterView) {
            alerter.removeAlerterView(alerter)
        }


        private fun notifyDismissed(alerter: XQiAlerterView) {
            alerter.model?.onDismissListener?.invoke()
        }

        private fun autoDismiss(alerter: XQiAlerterView) {
            alerter.animateDismiss()
        }


        // Direct children of the decor view that are alerter views are removed first, so a new
        // alert replaces an older one. Any exception is caught and ignored, and the alert then
        // does not appear.
        private fun showInActivity(activity: Activity, alerterView: XQiAlerterView) {
            try {
                val activityView = activity.window.decorView as ViewGroup

                for (i in 0..activityView.childCount) {
                    val view = activityView.getChildAt(i)
                    if (view is XQiAlerterView) {
                        view.clearAnimation()
                        view.visibility = View.GONE
                        activityView.removeView(view)
                    }
                }

                val flp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Top padding equal to the top inset keeps the content below the status bar.
                alerterView.setPaddings(top = ScreenUtils.getTopInset())
                activityView.addView(alerterView, flp)

                // Runs after addView, so the default callback's pre-draw listener fires on the
                // first draw.
                alerterView.runEnterCallback()
            } catch (e: Exception) {
            }
        }
    }
}
