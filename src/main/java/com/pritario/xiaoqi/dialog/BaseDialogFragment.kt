/*
 * Base dialog fragment that adds a fade-in on entry, a fade-out before removal, listener slots
 * held by the fragment, and tracking in DialogStack. Each show variant pushes the fragment onto
 * DialogStack and catches exceptions; onDismiss, finishDismiss and dismissAllowingStateLoss remove
 * it. Dismissal happens in two phases. dismiss and dismissAllowingStateLoss call
 * dismissWithAnimation, which posts a 200 ms alpha fade whose end calls finishDismiss, and only
 * finishDismiss reaches the framework's dismissAllowingStateLoss. Key, show, dismiss and cancel
 * listeners are kept in fields and forwarded from the dialog callbacks.
 */
package com.pritario.xiaoqi.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.pritario.xiaoqi.utils.DialogStack
import com.pritario.xiaoqi.utils.ReflectionUtils
import com.pritario.xiaoqi.utils.StatusBarUtil
import com.pritario.xiaoqi.utils.ViewAnimator
import com.pritario.xiaoqi.R
import java.util.LinkedHashMap

open class BaseDialogFragment : AppCompatDialogFragment() {

    /**
     * Read only by dispatchKey when no key listener is set; starts false and changes through
     * setDialogCancelable.
     */
    private var cancelable: Boolean = false
    private var keyListener: DialogInterface.OnKeyListener? = null
    private var showListener: DialogInterface.OnShowListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    /**
     * Notified from dismissAllowingStateLoss with the current dialog, which may be null.
     */
    private var baseDismissListener: DialogInterface.OnDismissListener? = null
    private val findViewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Shows nothing if a fragment already has this simple-name tag or this instance is added;
     * returns itself for chaining.
     */
    open fun showIfAbsent(manager: FragmentManager): BaseDialogFragment {
        val tag = javaClass.simpleName
        if (manager.findFragmentByTag(tag) == null && !isAdded) {
            show(manager, tag)
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_Common)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            applyWindowStyle(this)
        }
        // The lambdas read the fragment's fields when events fire, so listeners set after creation
        // still take effect.
        dialog.setOnKeyListener { di, keyCode, event ->
            dispatchKey(this, di, keyCode, event)
        }
        dialog.setOnShowListener { di ->
            notifyShow(this, dialog, di)
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces any key listener set before view creation with the back handler, so custom key
        // listeners must be set after this point.
        registerKeyListener()
        if (shouldAnimateEntry()) {
            fadeInView(view)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // An IllegalStateException, for example after state is saved, is printed and swallowed,
        // and the push is skipped.
        try {
            showRequested = true
            super.show(manager, tag)
            DialogStack.pushDialog(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            // Mirror the private state DialogFragment.show() would set
            ReflectionUtils.setFieldValue(
                this, "mDismissed", false, true, true
            )
            ReflectionUtils.setFieldValue(
                this, "mShownByMe", true, true, true
            )
            // Commits immediately and tolerates state loss; any exception, including reflection
            // failure, is printed and swallowed.
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitNowAllowingStateLoss()
            DialogStack.pushDialog(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Returns the back stack id from super, or -1 when an IllegalStateException was caught.
        return try {
            showRequested = true
            val result = super.show(transaction, tag)
            DialogStack.pushDialog(this)
            result
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            -1
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework has dismissed, so the stack entry is dropped here even if
        // finishDismiss was bypassed.
        DialogStack.removeDialog(this)
        dismissListener?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    open fun clearViews() {
        findViewCache.clear()
    }

    open fun shouldAnimateEntry(): Boolean = true

    open fun handleBackPressed(): Boolean {
        // Back is always consumed and turned into the animated dismissal.
        dismissWithAnimation()
        return true
    }

    open fun fadeInView(view: View) {
        // Disabled and transparent until the 200 ms fade ends; the view property animator starts
        // on its own on the next frame.
        view.isEnabled = false
        view.alpha = 0f
        view.post {
            view.animate()
                .alpha(1f)
                .withEndAction { enableView(view) }
                .setDuration(200)
        }
    }

    fun dismissWithTransition(fromView: View?, toView: View?) {
        // Without both views there is no exit animation, so removal happens at once.
        if (fromView == null || toView == null) {
            finishDismiss()
            return
        }
        ViewAnimator.playExitAnimation(fromView, toView, FadeOutListener(toView, this))
    }

    open fun finishDismiss() {
        DialogStack.removeDialog(this)
        // Calls the framework dismissal through super, bypassing this class's animated override.
        super.dismissAllowingStateLoss()
    }

    fun resetTransition(firstView: View?, secondView: View?) {
        // With both views the enter animation plays; otherwise whichever view exists is simply
        // made fully opaque.
        if (firstView != null && secondView != null) {
            ViewAnimator.playEnterWhenMeasured(firstView, secondView)
        } else {
            firstView?.alpha = 1f
            secondView?.alpha = 1f
        }
    }

    override fun dismiss() {
        // Does nothing when not attached to a fragment manager.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        // The fade is only posted here, while the stack removal and listener call run right away,
        // before the fade finishes.
        showRequested = false
        dismissWithAnimation()
        DialogStack.removeDialog(this)
        baseDismissListener?.onDismiss(dialog)
    }

    open fun applyWindowStyle(window: Window) {
        StatusBarUtil.makeStatusBarTransparent(window)
        StatusBarUtil.setStatusBarDarkIcons(window, true)
    }

    open fun dismissWithAnimation() {
        // Without a context nothing happens; without a view there is nothing to fade, so the
        // framework dismisses directly.
        if (context == null) return
        val view = view
        if (view == null) {
            super.dismissAllowingStateLoss()
            return
        }
        view.post { fadeOutThenDismiss(view, this) }
    }

    open fun registerKeyListener() {
        setOnKeyListener { dialog, keyCode, event ->
            handleBackKey(this, dialog, keyCode, event)
        }
    }

    open fun setDialogCancelable(enabled: Boolean) {
        cancelable = enabled
        setCancelable(enabled)
        dialog?.setCanceledOnTouchOutside(enabled)
    }

    open fun isHostGone(): Boolean {
        val current = this
        val currentActivity = current.activity
        // True if any one check fails; callers use it to skip animations and remove the fragment
        // directly.
        return current.context == null ||
                current.view == null ||
                current.dialog == null ||
                currentActivity == null ||
                currentActivity.isFinishing ||
                currentActivity.isDestroyed
    }

    fun setBaseDialogFragmentDismissListener(listener: DialogInterface.OnDismissListener?) {
        baseDismissListener = listener
    }

    fun setOnCancelListener(l: DialogInterface.OnCancelListener) {
        cancelListener = l
    }

    fun setOnDismissListener(l: DialogInterface.OnDismissListener) {
        dismissListener = l
    }

    fun setOnKeyListener(l: DialogInterface.OnKeyListener) {
        keyListener = l
    }

    fun setOnShowListener(l: DialogInterface.OnShowListener) {
        showListener = l
    }

    private fun fadeOutThenDismiss(view: View, fragment: BaseDialogFragment) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            )
            duration = 200L
            start()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The fade may end after detachment, in which case removal is skipped.
                    if (fragment.context == null || fragment.fragmentManager == null) return
                    fragment.finishDismiss()
                }
            })
        }
    }

    private fun handleBackKey(
        fragment: BaseDialogFragment,
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the key-up of back triggers dismissal, so the matching key-down returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            return fragment.handleBackPressed()
        }
        return false
    }

    private fun dispatchKey(
        fragment: BaseDialogFragment,
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // A custom key listener wins; otherwise back is consumed only when cancelable
        return fragment.keyListener?.onKey(dialog, keyCode, event)
            ?: (keyCode == KeyEvent.KEYCODE_BACK && fragment.cancelable)
    }

    private fun enableView(view: View) {
        view.isClickable = true
        view.isEnabled = true
    }

    private fun notifyShow(
        fragment: BaseDialogFragment,
        dialog: Dialog,
        dialogInterface: DialogInterface?
    ) {
        fragment.showListener?.onShow(dialog)
    }

    companion object {
        /**
         * Shared by every instance in the process; set true by the show calls and false by
         * dismissAllowingStateLoss.
         */
        private var showRequested: Boolean = false
    }
}
