/*
 * Shows a fragment's layout inside a material bottom sheet dialog and brings it in and out by
 * sliding translationY, in place of the base class fade. onCreateDialog builds the inner
 * LimitBottomSheetDialog. That dialog sizes its window to the screen height, sets up the sheet
 * behavior from getPeekHeight and isHideable, and dims the background while the sheet is dragged.
 * The content view is inflated GONE, then slid up from getPeekHeight pixels once laid out, and
 * becomes visible when that animation starts. Back, escape, unconsumed touches and dismiss() all
 * go through scheduleDismiss, and the slide-out it triggers ends in finishDismiss.
 */
package com.pritario.xiaoqi.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.just.agentweb.R
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.ScreenUtils
import com.pritario.xiaoqi.utils.ThrottledRunner
import java.util.LinkedHashMap
import kotlin.math.abs

abstract class BaseBottomSheetDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateDialog; as a lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSheetDialog: LimitBottomSheetDialog
    /**
     * Assigned in onCreateView; slideSheet and both animators read it, so they must only run after
     * the view exists.
     */
    private lateinit var rootView: View
    private var dismissCallback: DismissCallback? = null
    private val findViewCache: MutableMap<Int, View> = LinkedHashMap()
    private val delayedRunner = ThrottledRunner()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.pritario.xiaoqi.R.style.bottomSheetDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws a NullPointerException if the fragment is not attached when the dialog
        // is built.
        val dialog = LimitBottomSheetDialog(context!!, theme)
        mSheetDialog = dialog
        return mSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        // Hidden until the slide-in animation starts
        rootView.visibility = View.GONE
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The slide is posted, so initViews runs before the animation actually begins.
        slideSheet(true)
        initViews(savedInstanceState)
    }

    fun showIfNotAdded(manager: FragmentManager) {
        if (!isAdded) {
            // The tag is the fully qualified class name, while the base showIfAbsent uses
            // simpleName, so neither guard sees the other's tag.
            manager.findFragmentByTag(javaClass.name)?.let { return }
            show(manager, javaClass.name)
        }
    }

    override fun clearViews() {
        findViewCache.clear()
    }

    /**
     * Returning false makes the base onViewCreated skip fadeInView, so only the slide animation
     * plays.
     */
    override fun shouldAnimateEntry(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    open fun isHideable(): Boolean {
        return true
    }

    abstract fun getLayoutId(): Int

    abstract fun getPeekHeight(): Int

    open fun getAnimationDuration(): Long {
        return 400L
    }

    interface DismissCallback {
        fun onDismiss()
    }

    open fun slideSheet(show: Boolean) {
        // With a peek height of 600, the sheet slides in from translationY 600 to 0 and slides out
        // from 0 to 600.
        val offset = getPeekHeight().toFloat()
        if (show) {
            // When the host is already gone there is nothing to animate, so the fragment is
            // removed at once.
            if (isHostGone()) {
                finishDismiss()
                return
            }
            // Posting waits until the view is attached and laid out before animating it.
            rootView.post { animateSlideIn(this, offset) }
        } else {
            if (isHostGone()) {
                finishDismiss()
                return
            }
            rootView.post { animateSlideOut(this, offset) }
        }
    }

    open fun getScreenHeight(): Int {
        return ScreenUtils.getScreenHeight(GlobalContext.getAppContext())
    }

    inner class LimitBottomSheetDialog(context: Context, theme: Int) :
        BottomSheetDialog(context, theme) {
        /**
         * Set only when setupBottomSheet finds the design_bottom_sheet view; otherwise it stays
         * uninitialized.
         */
        lateinit var bottomBehavior: BottomSheetBehavior<View>

        private fun setupBottomSheet() {
            // Returns early without a window or sheet view, leaving the behavior unconfigured.
            val window = window ?: return
            val host = this@BaseBottomSheetDialog
            window.setGravity(Gravity.BOTTOM)
            val sheet = window.findViewById<View?>(R.id.design_bottom_sheet) ?: return
            bottomBehavior = BottomSheetBehavior.from(sheet)
            bottomBehavior.peekHeight = host.getPeekHeight()
            bottomBehavior.isHideable = host.isHideable()
            bottomBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // The offset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded); only
                    // downward drags change the dim.
                    if (slideOffset.isNaN()) return
                    if (slideOffset > 0) return
                    // Fade the background dim as the sheet is dragged down
                    val dim = (1 - abs(slideOffset)) * 0.7f
                    this@LimitBottomSheetDialog.window?.setDimAmount(dim)
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // When the sheet is dragged fully hidden, the fragment is removed directly
                        // with no slide-out.
                        host.finishDismiss()
                    }
                }
            })
        }

        private fun applyWindowLayout() {
            // A non-positive height skips the layout; -1 is MATCH_PARENT width with the window as
            // tall as the screen.
            if (this@BaseBottomSheetDialog.getScreenHeight() <= 0) return
            window?.setLayout(-1, this@BaseBottomSheetDialog.getScreenHeight())
            window?.setGravity(Gravity.BOTTOM)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setCancelable(true)
            // Outside touches do not cancel the dialog; they arrive at onTouchEvent instead.
            setCanceledOnTouchOutside(false)
            applyWindowLayout()
            setupBottomSheet()
        }

        override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
            // Only a tracked, uncanceled key-up counts, so the press is consumed and scheduled for
            // slide-out instead of default cancel.
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) &&
                event.isTracking && !event.isCanceled
            ) {
                scheduleDismiss()
                return true
            }
            return false
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Dialog.onTouchEvent gets touches that no view in the window consumed; each one
            // schedules the slide-out.
            scheduleDismiss()
            return super.onTouchEvent(event)
        }
    }

    abstract fun initViews(savedInstanceState: Bundle?)

    private fun animateSlideIn(sheet: BaseBottomSheetDialog, offset: Float) {
        if (sheet.isHostGone()) return
        val animator = ObjectAnimator.ofFloat(sheet.rootView, "translationY", offset, 0f).apply {
            duration = sheet.getAnimationDuration()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Showing the view only at animation start keeps it from appearing at rest
                    // before it slides in from the offset.
                    sheet.rootView.visibility = View.VISIBLE
                }
            })
        }
        animator.start()
    }

    private fun animateSlideOut(sheet: BaseBottomSheetDialog, offset: Float) {
        if (sheet.isHostGone()) return
        val animator = ObjectAnimator.ofFloat(sheet.rootView, "translationY", 0f, offset).apply {
            duration = sheet.getAnimationDuration()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Skips removal if the fragment detached while the slide-out was running.
                    if (sheet.context == null) return
                    sheet.finishDismiss()
                }
            })
            addUpdateListener { onSheetAnimationUpdate(it) }
        }
        animator.start()
    }

    private fun onSheetAnimationUpdate(animation: ValueAnimator) {
    }

    private fun scheduleDismiss() {
        // Every dismissal path here hands runDelayedHide to delayedRunner with a 1000 ms argument.
        delayedRunner.runThrottled({ runDelayedHide(this) }, 1000L)
    }

    private fun runDelayedHide(sheet: BaseBottomSheetDialog) {
        sheet.slideSheet(false)
    }

    override fun finishDismiss() {
        super.finishDismiss()
        // The base removal runs first, then the optional callback.
        dismissCallback?.onDismiss()
    }

    override fun dismiss() {
        // Does not call the base dismiss; it notifies the callback and schedules the slide-out,
        // and only while attached to a fragment manager.
        dismissCallback?.onDismiss()
        if (fragmentManager != null) {
            scheduleDismiss()
        }
    }
}
