/*
 * Callback for text edits that receives the edited view and the changed range.
 */
package com.pritario.xiaoqi.dialog.comment;

import android.widget.EditText;

/**
 * des  :  文本变动监听
 */
public abstract class EomTextChangeListener {

    public abstract void onTextChange(EditText emojiEditText, CharSequence cs, int start, int lengthBefore, int lengthAfter);
}
