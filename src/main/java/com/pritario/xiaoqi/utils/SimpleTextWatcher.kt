/*
 * Implements all three TextWatcher callbacks as no-ops, so a subclass overrides only the callback
 * it needs and leaves the others empty.
 */
package com.pritario.xiaoqi.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher with empty methods; override the ones needed.
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
