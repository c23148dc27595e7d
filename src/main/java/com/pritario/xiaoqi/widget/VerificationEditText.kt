/*
 * Edit text that paints no text and hides the cursor, selection menu, long-press and suggestions,
 * while keeping the caret at the end of its text. It installs its own click and editor-action
 * listeners through super. The public setters only store a delegate that those listeners forward
 * to, so its own behaviour runs before the caller's.
 */
package com.pritario.xiaoqi.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color.TRANSPARENT
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.just.agentweb.R

class VerificationEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var clickListener: View.OnClickListener? = null
    private var editorActionListener: TextView.OnEditorActionListener? = null

    init {
        isCursorVisible = false
        isLongClickable = false
        customSelectionActionModeCallback = NoOpActionModeCallback()
        setBackgroundColor(TRANSPARENT)
        installClickListener()
        installEditorActionListener()

    }

    /**
     * Uses super because the override below only stores the listener. The caret moves to the end
     * before the stored listener runs, so taps cannot leave it mid-text.
     */
    private fun installClickListener() {
        super.setOnClickListener { v ->
            setSelection(text.toString().length)
            clickListener?.onClick(v)
        }
    }

    private fun installEditorActionListener() {
        // With no delegate it returns false, leaving the action to default handling.
        super.setOnEditorActionListener { v, actionId, event: KeyEvent? ->
            editorActionListener?.onEditorAction(v, actionId, event) ?: false
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Gaining focus also moves the caret to the end.
        if (focused) {
            setSelection(text.toString().length)
        }
    }

    override fun isSuggestionsEnabled() = false

    /**
     * super.onDraw is not called, so the text is never painted.
     */
    override fun onDraw(canvas: Canvas?) {}

    override fun setOnClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    override fun setOnEditorActionListener(onEditorActionListener: TextView.OnEditorActionListener) {
        editorActionListener = onEditorActionListener
    }

    private class NoOpActionModeCallback : ActionMode.Callback {
        /**
         * Returning false from onCreateActionMode stops the selection action mode from starting,
         * so no copy or paste menu appears.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onDestroyActionMode(mode: ActionMode) {}
    }
}
