/*
 * Shows a comment-entry panel that raises the soft keyboard on entry and lets the user switch
 * between typing and a seven-column emoji grid. currentState holds either textState or emojiState,
 * and it decides whether a hidden keyboard dismisses the panel (text mode) or is expected because
 * the grid has taken its place (emoji mode). The keyboard callbacks resize the spaceBottom spacer
 * so the input row sits above the keyboard. Tapping an emoji appends its character to
 * mEmotionsEditText, and the IME send action clicks btnSend. The init block inflates the layout
 * before any findViewById call, so every lookup below depends on that order.
 */
package com.pritario.xiaoqi.dialog.comment

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.KeyboardUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setPaddings
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.widget.adapter.BaseViewHolder
import com.pritario.xiaoqi.widget.adapter.MutableAdapter

import item.BaseEmojiItem

/*
* 1.输入框一进来就弹出键盘
* 2.点击表情按钮切换表情列表
* */

open class CommentPutKeyBoardLayout(context: Context, attr: AttributeSet?) :
        AutoHeightLayout(context, attr), EomEditText.OnBackKeyClickListener {

    /**
     * Notified from dismiss(), after the keyboard has been asked to hide.
     */
    var mKeyBoardListener: KeyBoardListener? = null

    /**
     * Last height applied to spaceBottom; it starts at 0, so the first non-zero height reported by
     * onKeyboardShown always resizes the spacer.
     */
    private var keyboardHeight: Int = 0
    private var emojiClickListener: EmojiClickListener? = null
    private val emojiState = "NORMAL_EMOJI"
    private val textState = "NORMAL_TEXT"
    var index: Int = -1
    /**
     * Used only to delay hiding the keyboard after a tap on the panel's own background.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts in text mode because the keyboard is shown on entry.
     */
    private var currentState: String = textState

    init {
        LayoutInflater.from(context).inflate(getLayout(), this)
        initListeners()
        initEmojiList()
        // In text mode this only hides the keyboard, and onKeyboardHidden then dismisses the
        // panel. In emoji mode the keyboard is already down, so the panel dismisses directly.
        setThrottledClickListener {
            hide()
            if (currentState == textState) mainHandler.postDelayed({ KeyboardUtils.hideKeyboard(this) }, 50)
            else dismiss()
        }

        // One-shot listener that starts the fade-in once the first layout pass has run.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //确保使用后移除监听
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                animateContainerIn()
            }
        })
    }

    /**
     * Kotlin runs initializers in declaration order, so this runs after the init block has
     * inflated llContainer.
     */
    val alphaAnimation: ObjectAnimator = with(findViewById<LinearLayout>(R.id.llContainer)) {
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(200)
    }

    private fun startAlphaAnimation() {
        if (null == findViewById<LinearLayout>(R.id.llContainer)) return
        alphaAnimation.start()
    }

    fun setOnEmojiClickListener(listener: EmojiClickListener?) {
        this.emojiClickListener = listener
    }

    interface KeyBoardListener {
        fun onDismiss()
    }

    fun setOnKeyBoardListener(listener: KeyBoardListener) {
        this.mKeyBoardListener = listener
    }

    interface EmojiClickListener {
        fun onEmojiClick()
    }

    /**
     * Makes one EmojiItem per code point in R.array.emoji_encode and shows them seven per row.
     */
    private fun initEmojiList() {
        val emojiList = arrayListOf<BaseEmojiItem>()
        resources.getIntArray(R.array.emoji_encode)
                .forEach { code ->
                    context?.let {
                        emojiList.add(EmojiItem(it, code, this))
                    }
                }
        findViewById<RecyclerView>(R.id.emojiRecyclerView)?.apply {
            val lm = GridLayoutManager(context, 7)
            layoutManager = lm
            adapter = MutableAdapter(emojiList)
        }
    }

    /**
     * An inner class that also takes the panel as an explicit argument, which it uses to reach the
     * edit text and the emoji listener.
     */
    inner class EmojiItem(
            context: Context,
            private val emojiCode: Int,
            private val layout: CommentPutKeyBoardLayout
    ) : BaseEmojiItem(context, R.layout.widget_keyboard_comment_put_emoji) {

        override fun bind(adapter: MutableAdapter, holder: BaseViewHolder, i: Int) {
            val textView = holder.containerView as AppCompatTextView
            // Character.toChars turns the code point into one char, or into a surrogate pair of
            // two chars for code points above U+FFFF.
            textView.text = String(Character.toChars(emojiCode))
            holder.containerView.setOnClickListener(::onEmojiViewClick)
        }

        private fun onEmojiViewClick(view: View) {
            val editText = layout.findViewById<EomEditText>(R.id.mEmotionsEditText)
            // Appends at the end of the text, whatever the cursor position.
            editText.append((view as AppCompatTextView).text)
            layout.emojiClickListener?.onEmojiClick()
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every id looked up in this class.
     */
    open fun getLayout(): Int {
        return R.layout.widget_keyboard_comment_put
    }

    // 进入时弹出软键盘
    private fun showKeyboard() {
        findViewById<EomEditText>(R.id.mEmotionsEditText)?.let {
            KeyboardUtils.showKeyboard(it)
        }
    }

    /**
     * The argument is ignored. Focusing the field also switches back to text mode and unselects
     * the emoji icon.
     */
    open fun focusEditText(i: Int) {
        findViewById<EomEditText>(R.id.mEmotionsEditText).apply {
            isFocusableInTouchMode = true
            isFocusable = true
            requestFocus()
        }
        currentState = textState
        updateEmojiIcon()
    }

    open fun dismiss() {
        KeyboardUtils.hideKeyboard(this)
        mKeyBoardListener?.onDismiss()
    }

    /**
     * Container starts invisible, waits 150 ms, then fades to full opacity over 200 ms.
     */
    open fun animateContainerIn() {
        findViewById<LinearLayout>(R.id.llContainer).apply {
            alpha = 0f
            postDelayed({ startAlphaAnimation() }, 150)
        }
    }

    /**
     * In emoji mode the keyboard was hidden on purpose to reveal the grid, so the panel stays
     * open.
     */
    override fun onKeyboardHidden() {
        super.onKeyboardHidden()
        if (currentState == textState) dismiss()
    }

    /**
     * Showing the keyboard always returns to text mode. The spacer is resized only when the height
     * differs from the last one stored.
     */
    override fun onKeyboardShown(keyboardHeight: Int) {
        super.onKeyboardShown(keyboardHeight)
        focusEditText(0)
        if (keyboardHeight != this.keyboardHeight) {
            this.keyboardHeight = keyboardHeight
            findViewById<View>(R.id.spaceBottom).apply {
                layoutParams = layoutParams.apply { height = this@CommentPutKeyBoardLayout.keyboardHeight }
            }
        }
    }

    /**
     * Unlike onKeyboardShown, this resizes the spacer without comparing against the stored height.
     */
    override fun onKeyboardHeightChanged(keyboardHeight: Int) {
        this.keyboardHeight = keyboardHeight
        findViewById<View>(R.id.spaceBottom).apply {
            layoutParams = layoutParams.apply { height = this@CommentPutKeyBoardLayout.keyboardHeight }
        }
    }

    /**
     * Stops a fade still running when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (alphaAnimation.isRunning) alphaAnimation.cancel()
    }

    // 输入法中按键动作 拦截键盘点击回车按钮
    private fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the send action. Any other action returns false, so the editor's
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            findViewById<TextView>(R.id.btnSend).performClick()
            return true
        }
        return false
    }

    open fun initListeners() {

        val emojiFace: ImageView = findViewById(R.id.iv_comment_emoji)

        findViewById<EomEditText>(R.id.mEmotionsEditText).setOnBackKeyClickListener(this)

        // Posted so the keyboard request runs after the edit text has been attached.
        findViewById<EomEditText>(R.id.mEmotionsEditText).post { showKeyboard() }

        findViewById<EomEditText>(R.id.mEmotionsEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, first: Int, i2: Int, i3: Int) {
            }

            // The send button shows only while the text is non-empty. Past two lines, vertical
            // padding shrinks from 10 dp to 5 dp, and paddingTop is checked first so the same
            // padding is not set again.
            override fun onTextChanged(sequence: CharSequence?, first: Int, i2: Int, i3: Int) {
                val str = findViewById<EomEditText>(R.id.mEmotionsEditText)?.editableText?.toString()
                if (TextUtils.isEmpty(str)) {
                    findViewById<TextView>(R.id.btnSend)?.setVisible(false)
                } else {
                    findViewById<TextView>(R.id.btnSend)?.setVisible(true)
                }
                if (findViewById<EomEditText>(R.id.mEmotionsEditText).lineCount > 2) {
                    if (findViewById<EomEditText>(R.id.mEmotionsEditText).paddingTop != 5.dpToPx()) {
                        findViewById<EomEditText>(R.id.mEmotionsEditText).setPaddings(20.dpToPx(), 5.dpToPx(), 12.dpToPx(), 5.dpToPx())
                    }
                } else {
                    if (findViewById<EomEditText>(R.id.mEmotionsEditText).paddingTop != 10.dpToPx()) {
                        findViewById<EomEditText>(R.id.mEmotionsEditText).setPaddings(20.dpToPx(), 10.dpToPx(), 12.dpToPx(), 10.dpToPx())
                    }
                }
                if (null == findViewById<RelativeLayout>(R.id.rlEditInfo)) return
                // The cast assumes rlEditInfo's parent is a LinearLayout.
                val layoutParams = findViewById<RelativeLayout>(R.id.rlEditInfo).layoutParams as LinearLayout.LayoutParams
                // More than one line sets 64 dp and exactly one line sets 42 dp. A lineCount of 0,
                // before the text is laid out, leaves the height unchanged.
                if (findViewById<EomEditText>(R.id.mEmotionsEditText).lineCount > 1)
                    layoutParams.height = 64.dpToPx()
                else if (findViewById<EomEditText>(R.id.mEmotionsEditText).lineCount == 1)
                    layoutParams.height = 42.dpToPx()
                findViewById<RelativeLayout>(R.id.rlEditInfo).layoutParams = layoutParams
            }
        })

        //点击软键盘中的发送按钮
        findViewById<EomEditText>(R.id.mEmotionsEditText).setOnEditorActionListener { view, i, keyEvent ->
            onEditorAction(view, i, keyEvent)
        }

        // The empty handler consumes taps inside the container, so they do not reach the panel's
        // own click listener, which hides the panel.
        findViewById<LinearLayout>(R.id.llContainer).setOnClickListener(::onContainerClick)

        // Toggles the mode. On entering emoji mode the grid is given the keyboard's height and
        // then the keyboard is hidden, so the grid takes the keyboard's place. On leaving it the
        // keyboard is shown again, and onKeyboardShown then keeps text mode.
        emojiFace.setThrottledClickListener {
            currentState = if (currentState == textState) emojiState else textState
            updateEmojiIcon()
            if (currentState == emojiState) {
                findViewById<RecyclerView>(R.id.emojiRecyclerView)?.let {
                    val layoutParams = it.findViewById<RecyclerView>(R.id.emojiRecyclerView).layoutParams
                    layoutParams.height = KeyboardUtils.getKeyboardHeight()
                    it.findViewById<RecyclerView>(R.id.emojiRecyclerView).layoutParams = layoutParams
                }
                KeyboardUtils.hideKeyboard(this)
            } else {
                KeyboardUtils.showKeyboard(findViewById<EomEditText>(R.id.mEmotionsEditText))
            }
        }

    }

    private fun onContainerClick(view: View) {
    }

    private fun updateEmojiIcon() {
        // The icon is selected only in emoji mode.
        findViewById<ImageView>(R.id.iv_comment_emoji).isSelected = currentState == emojiState
    }

    override fun onBackKey(event: KeyEvent?) {

    }
}
