/*
 * Checks each edit against the text it would produce, and accepts or rejects the edit as a whole.
 */
package com.pritario.xiaoqi.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入：整数部分最多 integerDigits 位，小数部分最多 decimalDigits 位
 */
class DecimalInputFilter(private val integerDigits: Int, private val decimalDigits: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Splices the replacement into the current text, giving the result the edit would leave.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        val dot = result.indexOf('.')
        val ok = if (dot < 0) {
            result.length <= integerDigits
        } else {
            // Needs at least one digit before a single dot; with limits 6 and 2, "12.345" fails
            // because three digits follow the dot, and ".5" fails because the dot comes first.
            dot in 1..integerDigits && result.indexOf('.', dot + 1) < 0 && result.length - dot - 1 <= decimalDigits
        }
        // null keeps the edit as typed; an empty string drops it.
        return if (ok) null else ""
    }
}
