/*
 * Shows a comment input sheet. showWithHint stores a "回复 <hint>" title in the arguments and shows
 * the fragment under a fixed tag. onViewCreated puts that title into the edit text and wires the
 * keyboard, length, enter-key and send-button handlers. Both the enter key and the button end in
 * sendComment, which hands the trimmed text to the OnSendListener. Views come from findCachedView,
 * whose cache is emptied in onDestroyView.
 */
package com.pritario.xiaoqi.dialog.comment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseDialogFragment
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener

/**
 * 评论输入弹窗
 */
open class CommentPutDialog : BlockDialogRestartDialogFragment() {

    private var sendListener: OnSendListener? = null

    private var limitListener: OnLimitExceededListener? = null

    /**
     * Limit on the trimmed length, checked in onTextChanged; at this default the check cannot
     * pass.
     */
    private var maxLength: Int = Int.MAX_VALUE

    /**
     * Set from KEY_COMMENT_ID in onViewCreated; Bundle.getLong yields 0 when the key is absent, so
     * it becomes 0 rather than staying null.
     */
    private var commentId: Long? = null




    /**
     * Set as the edit text's imeOptions and compared with the editor action id to decide when to
     * send.
     */
    private var imeAction = EditorInfo.IME_ACTION_SEND

    interface OnSendListener {
        fun onSend(input: String, dialog: CommentPutDialog)
    }


    fun interface OnLimitExceededListener {
        fun onLimitExceeded()
    }

    companion object{

        fun newInstance(): CommentPutDialog {
            return CommentPutDialog()
        }

        // 处理编辑器的回车事件
        private fun handleEditorAction(
            dialog: CommentPutDialog,
            view: TextView, actionId: Int, event: KeyEvent
        ): Boolean {
            // 回车 && ACTION_UP 触发发送
            if (actionId == dialog.imeAction ||
                (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.action == KeyEvent.ACTION_UP)) {
                // Sends for the configured IME action, or for an unspecified action only on key
                // release, such as a hardware enter, so its down and up events do not send twice.
                dialog.sendComment()
            }
            // Returns true even when nothing was sent, so the editor skips its default handling.
            return true // 拦截默认行为
        }

        /**
         * 执行淡出动画
         */
        private fun fadeOutThenDismiss(view: View, dialog: CommentPutDialog) {
            val fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                duration = 200L
            }
            fadeOut.start()
            fadeOut.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Skips finishDismiss if the fragment was detached while the 200 ms fade ran.
                    if (dialog.context == null) return
                    dialog.finishDismiss()
                }
            })
        }
    }



    fun setSendListener(listener: OnSendListener) {
        this.sendListener = listener
    }

    fun showWithHint(
        manager: FragmentManager,
        hint: String?
    ): CommentPutDialog {
        // A null or empty hint leaves the arguments untouched; otherwise they are replaced by a
        // bundle holding only the title, for example hint "xxx" gives "回复 xxx".
        if (!TextUtils.isEmpty(hint)) {
            val bundle = Bundle()
            var hintStr = String.format("回复 %s", hint)
            //格式化回复提示字符串（例如：回复 xxx）
            bundle.putString("KEY_HINT_TITLE", hintStr)
            this.arguments = bundle
        }
        this.showIfAbsent(manager)
        return this
    }

    // 添加淡出动画后关闭
    override fun dismissWithAnimation() {
        if (context == null) return // 上下文为空直接返回

        val rootView = view ?: run {
            finishDismiss()
            return
        } // 无根布局则直接关闭

        // 投递到视图消息队列后执行淡出动画
        rootView.post { fadeOutThenDismiss(rootView, this) }
    }

    /**
     * 仅在未添加、未显示且管理器中不存在同标签 Fragment 时才展示。
     */
    override fun showIfAbsent(manager: FragmentManager): BaseDialogFragment {
        // The tag is the class simple name; showNow commits synchronously, so a call right after
        // this one finds the tag and does nothing.
        if (!isAdded && (manager.findFragmentByTag(javaClass.simpleName) == null) && !isVisible) {
            super.showNow(manager, javaClass.simpleName)
        }
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.DialogEnterExitAnimation)

        val KeyBoard = findCachedView(R.id.keyboard) as CommentPutKeyBoardLayout
        // 键盘隐藏后关闭弹窗
        KeyBoard.setOnKeyBoardListener(object :
            CommentPutKeyBoardLayout.KeyBoardListener {
            override fun onDismiss() {
                dismiss()
            }
        })

        // 从arguments里取出回复提示和评论 ID
        arguments?.also { bundle ->

            bundle.getString("KEY_HINT_TITLE")?.let { hint ->
                if (hint.isNotEmpty()) {
                    findCachedView(R.id.mEmotionsEditText).let{
                        (it as EomEditText).hint = hint
                    }
                }
            }
            commentId = bundle.getLong("KEY_COMMENT_ID")
            // Clearing the arguments means a recreated view does not apply the hint or comment id
            // again.
            arguments = null
        }


        //清空之前的输入
        findCachedView(R.id.mEmotionsEditText).let {
            (it as EomEditText).setPadding(dpToPx(20), dpToPx(10), dpToPx(11), dpToPx(10))
            it.setText("")
            // Uses imeAction so the action the IME reports matches what handleEditorAction
            // compares against.
            it.imeOptions = imeAction
        }

        // 输入监听
        (findCachedView(R.id.mEmotionsEditText) as EomEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Truncating rewrites the text, which calls this method again, and the shorter
                // text then passes. Example: with maxLength 5, "  abcdef" trims to 6 characters,
                // so the text becomes "  abc" (the first 5 raw characters) with the caret at 5.
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    //判断是否超过长度
                    if (s.toString().trim().length > maxLength) {
                        limitListener?.onLimitExceeded()
                        findCachedView(R.id.mEmotionsEditText).let {
                            (it as EomEditText).setText(s.toString().substring(0, maxLength))
                            (findCachedView(R.id.mEmotionsEditText) as EomEditText)
                                .setSelection(maxLength)
                        }
                    }
                }

                override fun afterTextChanged(editable: Editable?) {}
            })


        findCachedView(R.id.mEmotionsEditText).let {
            (it as EomEditText).setOnEditorActionListener { view, actionId, event ->
                handleEditorAction(this, view, actionId, event)
                true
            }
        }

        //点击发送
        val ThrottledSend: TextView = findCachedView(R.id.btnSend) as TextView
        ThrottledSend.setThrottledClickListener(1000L) {
            sendComment()
        }
    }

    /**
     * Does nothing when the edit text cannot be found, such as before onCreateView; the dialog is
     * passed so the listener can call clearInput or dismiss.
     */
    fun sendComment() {
        if (findCachedView(R.id.mEmotionsEditText) != null) {
            val input = (findCachedView(R.id.mEmotionsEditText)as EomEditText).text.toString().trim()
            sendListener?.onSend(input, this@CommentPutDialog)
        }
    }

    /**
     * 清空输入
     */
    fun clearInput() {
        (findCachedView(R.id.mEmotionsEditText) as? EomEditText)?.setText(null)
    }


    /**
     * Holds views found by id for the current view hierarchy; only non-null lookups are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_input_decorate2, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops a recreated view from reusing views from the destroyed
        // hierarchy.
        clearViews()
    }

    open fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        // Before the view exists or after it is destroyed, lookups return null and nothing is
        // cached.
        val view = view ?: return null
        return view.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun clearViews() {
        viewCache.clear()
    }
}
