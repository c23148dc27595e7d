/*
 * Builds and shows dialogs: a fading full-screen backdrop fragment, bottom sheets of buttons, and
 * spinner dialogs. The list path runs showButtonListOnBottom -> showBackgroundDialog, which adds a
 * Bg fragment, then showButtonListDialogOnBottom, which builds the sheet through
 * createContentDialog and createStyledDialog and posts its show. Closing the sheet in any way
 * fires its dismiss listener, which fades out and removes the backdrop, so the two windows close
 * together. showStyledDialog is a separate path that wraps a spinner view in a dialog from
 * createDialog.
 */
package com.pritario.xiaoqi.utils.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.netease.yunxin.kit.conversationkit.ui.R
import com.pritario.xiaoqi.utils.ScreenUtils
import com.pritario.xiaoqi.utils.StatusBarUtil
import com.pritario.xiaoqi.utils.setThrottledClickListener

object DialogUtils {
    @JvmField
    val instance = this

    /**
     * Backdrop shown behind the bottom sheets; it fades in when its view is created, and its
     * overridden dismiss fades it out before removal.
     */
    class Bg : AppCompatDialogFragment() {
        var viewCache: MutableMap<Int, View> = mutableMapOf()
        private var backgroundView: View? = null
        private var statusBarLight = false

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(STYLE_NO_TITLE, R.style.BackgroundDialog)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = MyDialog(context, theme)
            dialog.window!!.statusBarColor = Color.TRANSPARENT
            if (statusBarLight) {
                StatusBarUtil.setStatusBarDarkIcons(dialog.window!!, false)
            } else {
                StatusBarUtil.setStatusBarDarkIcons(dialog.window!!, true)
            }
            return dialog
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.dialog_background, container, false)
            backgroundView = view.findViewById(R.id.backgroundView)
            isCancelable = true
            return view
        }

        /**
         * DialogFragment.onStop hides its dialog; blocking hide around super.onStop keeps the
         * backdrop visible while the host is stopped, and the flag is reset right after.
         */
        override fun onStop() {
            (dialog as? MyDialog)?.setHideBlocked(true)
            super.onStop()
            (dialog as? MyDialog)?.setHideBlocked(false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            startFadeIn()
        }

        /**
         * Adds this fragment under the tag "Bg" only when the manager has none with that tag, so
         * one backdrop is attached at a time and a second instance stays unattached;
         * commitAllowingStateLoss permits the add after state is saved.
         */
        fun show(manager: FragmentManager) {
            val tag = Bg::class.java.simpleName
            val fragment = manager.findFragmentByTag(tag)
            if (fragment == null) {
                manager.beginTransaction()
                    .add(this, tag)
                    .commitAllowingStateLoss()
            }
        }

        fun clearViewCache() {
            viewCache.clear()
        }

        @SuppressLint("ObjectAnimatorBinding")
        private fun startFadeIn() {
            // Starts transparent; post delays the 200 ms fade to full opacity until the view is
            // attached.
            backgroundView!!.alpha = 0f
            backgroundView!!.post {
                val animator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f)
                animator.duration = 200
                animator.start()
            }
        }

        @SuppressLint("ObjectAnimatorBinding")
        private fun dismissWithFade() {
            // A detached fragment has no context; an instance that show never added also has none,
            // so its dismiss does nothing.
            if (context == null) {
                return
            }
            backgroundView!!.post {
                val animator = ObjectAnimator.ofFloat(backgroundView, "alpha", 1f, 0f)
                animator.duration = 300
                animator.start()
                animator.addListener(object : AnimatorListenerAdapter() {
                    // Both end callbacks are overridden and the two-argument one does not forward
                    // to the other, so dismissAllowingStateLoss runs once per fade on any
                    // platform; the context check skips it if the fragment detached during the 300
                    // ms.
                    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                        if (context != null) {
                            dismissAllowingStateLoss()
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (context != null) {
                            dismissAllowingStateLoss()
                        }
                    }
                })
            }
        }

        /**
         * Sends dismiss calls, including the one from onDismissed, through the fade instead of
         * removing at once.
         */
        override fun dismiss() {
            dismissWithFade()
        }

        override fun onDestroyView() {
            super.onDestroyView()
            clearViewCache()
        }

        inner class MyDialog(context: Context?, theme: Int): AppCompatDialog(context!!, theme) {
            private var hideBlocked = false
            override fun hide()  {
                if (!hideBlocked) {
                    super.hide()
                }
            }

            /**
             * Skips a show while already showing, so the fragment's own show call does not repeat
             * it.
             */
            override fun show() {
                if (!isShowing) {
                    super.show()
                }
            }

            fun setHideBlocked(blocked: Boolean) {
                hideBlocked = blocked
            }
        }
    }

    /**
     * Shows the backdrop, then a bottom sheet of buttons; callback receives the tapped index,
     * contentViewRes 0 selects the default layout, and textColorId holds color resources by item
     * position.
     */
    fun showButtonListOnBottom(
        context: Context?,
        @LayoutRes contentViewRes: Int,
        itemList: Array<String>,
        textColorId: IntArray?,
        callback: ((which: Int) -> Unit)?
    ): Dialog? {
        val background = showBackgroundDialog(context)
        return showButtonListDialogOnBottom(background, context, contentViewRes, itemList, textColorId, callback, null)
    }

    fun showItemListDialog(
        context: Context?,
        itemList: Array<String>,
        callback: ((which: Int) -> Unit)?
    ): Dialog? {
        return showButtonListOnBottom(context, 0, itemList, null, callback)
    }

    /**
     * Returns null and shows nothing unless context is a FragmentActivity; the returned fragment
     * is not attached if a backdrop was already present.
     */
    fun showBackgroundDialog(context: Context?): Bg? {
        if (context is FragmentActivity) {
            val fragment = Bg()
            fragment.show(context.supportFragmentManager)
            return fragment
        }
        return null
    }

    fun showStyledDialog(
        context: Context,
        style: Int
    ): Dialog {
        val dialog = createDialog(
            context,
            isCancle = true,
            isCanceledOnTouchOutside = false,
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.MATCH_PARENT, gravity = Gravity.CENTER,
            themeResId = R.style.TransparentDialog,
            animStyleId = 0
        )
        // 1 uses the content-sized spinner, 2 the full-screen one with a 0.7 dim; any other value
        // leaves the dialog empty.
        when (style) {
            1 -> {
                dialog.setContentView(CommonsDialogView(context))
            }
            2 -> {
                dialog.setContentView(DialogProgressView(context))
                val params = dialog.window!!.attributes
                params.dimAmount = 0.7f
                dialog.window!!.attributes = params
                dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
        // On a finishing Activity the dialog is returned without being shown.
        if (context !is Activity || !context.isFinishing) {
            dialog.show()
        }
        return dialog
    }

    fun createContentDialog(
        context: Context?,
        contentView: View?,
        @StyleRes styleRes: Int
    ): Dialog? {
        // Any context that is not a FragmentActivity, null included, yields null.
        if (context !is FragmentActivity) {
            return null
        }
        // Screen-wide, content-high, pinned to the bottom, cancelable by back or an outside touch.
        val dialog = createStyledDialog(
            context = context,
            isCancle = true,
            isCanceledOnTouchOutside = true,
            width = ScreenUtils.getScreenWidth(context),
            height = ViewGroup.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.BOTTOM,
            themeResId = styleRes,
            animStyleId = R.style.dialog_window_anim
        )
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.setContentView(contentView!!, params)
        return dialog
    }

    private fun createStyledDialog(
        context: Context,
        isCancle: Boolean,
        isCanceledOnTouchOutside: Boolean,
        width: Int,
        height: Int,
        gravity: Int,
        @StyleRes themeResId: Int,
        @StyleRes animStyleId: Int
    ): Dialog {
        val dialog = Dialog(context, if (themeResId == 0) R.style.TransparentDialog else themeResId)
        dialog.setCancelable(isCancle)
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        dialog.window?.let {
            val view = it.decorView
            // Clearing the decor padding lets setLayout's width reach the screen edges.
            view.setPadding(0, 0, 0, 0)
            it.setLayout(width, height)
            it.setGravity(gravity)
        }
        if (animStyleId != 0) {
            dialog.window!!.setWindowAnimations(animStyleId)
        }
        return dialog
    }

    // 创建自定义弹窗
    private fun showButtonListDialogOnBottom(
        bg: Bg?,
        context: Context?,
        @LayoutRes contentViewRes: Int,
        itemList: Array<String>,
        textColorId: IntArray?,
        callback: ((index: Int) -> Unit)?,
        dismissCallBack: ((index: Int) -> Unit)?
    ): Dialog? {
        // The inflated root must hold tabLl for items and tvCancel for the cancel button.
        val linearLayoutHolder = View.inflate(context, if (contentViewRes == 0) R.layout.dialog_btn_list_layout else contentViewRes, null)
        // Null here means context is not a FragmentActivity, in which case bg was null too, so bg
        // is non-null on every path below.
        val dialog: Dialog = createContentDialog(context, linearLayoutHolder, R.style.ContentDialog) ?: return null
        // Without tabLl the dialog is returned with no items, listeners or scheduled show, and the
        // backdrop stays up.
        val llItemContainer:LinearLayout = linearLayoutHolder.findViewById(R.id.tabLl) ?: return dialog
        itemList.forEachIndexed { index, s ->
            val itemView = View.inflate(context, R.layout.item_btn, null) // 创建布局
            val textView: TextView = itemView.findViewById(R.id.tvTitle)
            // Colors map by position: with 3 items and 2 colors, the third keeps the layout's
            // color.
            textColorId?.let {
                if (it.size > index) { // 超出数量范围 使用默认颜色
                    textView.setTextColor(ContextCompat.getColor(context!!, it[index]))
                }
            }
            val line: View = itemView.findViewById(R.id.vDividerBottom)
            textView.text = s
            // Reports this item's index, then dismisses, which also triggers the dismiss listener
            // below.
            itemView.setOnClickListener{ onItemClicked(callback, index, dialog, it) }
            // Only the last item's divider is hidden; INVISIBLE keeps its space in the row.
            if (index == itemList.size - 1) {
                line.visibility = View.INVISIBLE
            } else {
                line.visibility = View.VISIBLE
            }
            llItemContainer.addView(itemView)
        }
        val tvCancel = linearLayoutHolder.findViewById<View>(R.id.tvCancel)
        tvCancel.setThrottledClickListener {
            dismissDialog(dialog) // 取消按钮特定处理
        }

        // 关闭时通知 dismissCallBack 并关闭背景
        dialog!!.setOnDismissListener {
            // Fires however the sheet closes, so the backdrop fades out with it.
            onDismissed(dismissCallBack, bg, it)
        }

        // 通过 Activity 的 decorView 延迟显示
        if (context is FragmentActivity) {
            val inner = context.window.decorView
            // The 10 ms delay queues the show after the backdrop's committed fragment transaction.
            inner.postDelayed({ showDialog(dialog) }, 10)
        }
        return dialog
    }

    /**
     * The callback runs before dismissing, while the sheet is still showing.
     */
    private fun onItemClicked(callback: ((index: Int) -> Unit)?, index: Int, dialog: Dialog?, view: View) {
        callback?.invoke(index)
        dismissDialog(dialog)
    }


    /**
     * callback receives 0 whichever item closed the sheet; bg is non-null because the list is only
     * built when the backdrop was created.
     */
    private fun onDismissed(callback: ((index: Int) -> Unit)?, bg: Bg?, it: DialogInterface) {
        callback?.invoke(0)
        bg!!.dismiss()
    }

    private fun showDialog(dialog: Dialog) {
        dialog.show()
    }

    /**
     * Null or already closed dialogs are ignored.
     */
    fun dismissDialog(dialog: Dialog?) {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

    }

    private fun createDialog(
        context: Context?,
        isCancle: Boolean,
        isCanceledOnTouchOutside: Boolean,
        width: Int,
        height: Int,
        gravity: Int,
        @StyleRes themeResId: Int,
        @StyleRes animStyleId: Int
    ): Dialog {
        // context must be non-null; a theme of 0 falls back to ProgressDialog.
        val dialog =
            Dialog(context!!, if (themeResId == 0) R.style.ProgressDialog else themeResId)
        dialog.setCancelable(isCancle)
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        dialog.window!!.setLayout(width, height)
        dialog.window!!.setGravity(gravity)
        if (animStyleId != 0) {
            dialog.window!!.setWindowAnimations(animStyleId)
        }
        return dialog
    }

}
