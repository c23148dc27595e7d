package com.pritario.xiaoqi.utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

/**
 * Builds styled text: append a piece, then style that last piece.
 */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    /** Size of the last piece, in dp when dp is true, else in px. */
    fun setFontSize(size: Int, dp: Boolean): SpanUtils {
        builder.setSpan(AbsoluteSizeSpan(size, dp), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** Colour of the last piece, an ARGB colour. */
    /** Colour of the last piece, an ARGB colour. */
    fun setForegroundColor(color: Int): SpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** Typeface of the last piece. */
    fun setTypeface(typeface: Typeface): SpanUtils {
        builder.setSpan(StyleSpan(typeface.style), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** Appends the drawable resource as an image of width x height px. */
    fun appendImage(resId: Int, width: Int, height: Int): SpanUtils {
        val drawable = ContextCompat.getDrawable(GlobalContext.getAppContext(), resId) ?: return this
        drawable.setBounds(0, 0, width, height)
        append(" ")
        builder.setSpan(ImageSpan(drawable), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** The last piece in bold. */
    fun setBold(): SpanUtils {
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder = builder

    companion object {
        /**
         * Makes every match of regex in text a coloured, clickable span of textView; a click hands
         * the matched text to onClick.
         */
        fun setClickSpans(
            textView: TextView,
            text: CharSequence,
            regex: String,
            color: Int,
            onClick: (View, String) -> Unit
        ) {
            val spannable = SpannableString(text)
            val matcher = Pattern.compile(regex).matcher(text)
            while (matcher.find()) {
                val matched = matcher.group()
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = onClick(widget, matched)

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = color
                        ds.isUnderlineText = false
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = spannable
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
