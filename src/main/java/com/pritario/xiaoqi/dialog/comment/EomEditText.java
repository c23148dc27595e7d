/*
 * Edit text that asks the keyboard for a send action and notifies optional listeners of pre-IME
 * key events, size changes and text changes. When measuring, gravity or text updates throw
 * ArrayIndexOutOfBoundsException, it replaces the text with its plain string and retries once.
 */
package com.pritario.xiaoqi.dialog.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.just.agentweb.R;

import java.util.List;

public class EomEditText extends AppCompatEditText {

    private List<EomTextChangeListener> textChangeListeners;

    // 返回键监听
    OnBackKeyClickListener backKeyListener;
    // 尺寸变化监听
    OnSizeChangedListener sizeChangedListener;

    /**
     * The constructors chain down to the three-argument one, and each sets the send IME action, so
     * every path ends with IME_ACTION_SEND.
     */
    public EomEditText(Context context) {
        this(context, null);
        setImeOptions(EditorInfo.IME_ACTION_SEND);
    }
    public EomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
        setImeOptions(EditorInfo.IME_ACTION_SEND);
    }

    public EomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImeOptions(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * The listener sees every pre-IME key event, not just back, and cannot consume it, since the
     * event is always passed to the superclass.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (backKeyListener != null) {
            backKeyListener.onBackKey(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface OnBackKeyClickListener {
        void onBackKey(KeyEvent event);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onKeyListener) {
        backKeyListener = onKeyListener;
    }

    /**
     * On failure the text is reset to its plain string, dropping spans, and measuring is tried
     * once more; a second failure propagates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            this.setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Sets the listener notified when the view's size changes.
     *
     * @param sizeChangedListener the on size changed listener
     */
    public void setOnSizeChangedListener(
            OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so the listener hears only real resizes, for example a
        // height going from 300 to 180.
        if (oldh > 0) {
            if (sizeChangedListener != null) {
                sizeChangedListener.onSizeChange(w, h, oldw, oldh);
            }
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }


    /**
     * Marked final so subclasses cannot bypass the listener fan-out.
     */
    @Override
    protected final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (textChangeListeners == null)
            return;

        for (EomTextChangeListener listener : textChangeListeners) {
            listener.onTextChange(this, text, start, lengthBefore, lengthAfter);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            this.setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        try {
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException e) {
            this.setText(text.toString());
        }
    }
}
