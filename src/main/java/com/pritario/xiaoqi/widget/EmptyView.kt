/*
 * Shows an empty-state panel with an image, a title, a description and an optional button, set up
 * from XML attributes at inflation or through setters later. The init block inflates the layout
 * into this ConstraintLayout, reads the styled attributes and passes them through the same setters
 * used at runtime. Child views are fetched through findCachedView. The button's debounced click
 * forwards to the callback most recently stored by setButtonClick.
 */
package com.pritario.xiaoqi.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.clickWithDebounce
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.utils.showIf

/**
 * desc: 空布局
 */
@SuppressLint("Recycle")
class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must stay declared above init, because initializers run in source order and init already
     * calls findCachedView.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    /**
     * Stays null until setButtonClick is called, so taps before then do nothing.
     */
    private var buttonClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(getLayout(), this, true)

        // The numeric indexes below are positions in R.styleable.EmptyView and must match that
        // array's order.
        val array = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0)
        val title = array.getString(4)
        val content = array.getString(2)
        val icon = array.getDrawable(3)
        val btnText = array.getString(0)
        val visible = array.getBoolean(1, false)
        array.recycle()

        setTitle(title)
        setContent(content)
        icon?.let {
            findCachedView<ImageView>(R.id.iv_empty_image).setImageDrawable(icon)
        }
        // With no button text in XML, the layout's own text is kept.
        if (!TextUtils.isEmpty(btnText)) {
            findCachedView<AppCompatTextView>(R.id.tv_btn).text = btnText
        }
        findCachedView<AppCompatTextView>(R.id.tv_btn).showIf(visible)
        findCachedView<AppCompatTextView>(R.id.tv_btn).clickWithDebounce {
            buttonClick?.invoke()
        }
    }

    fun getLayout(): Int {
        // layout resource of the empty view
        return R.layout.view_empty
    }

    fun setTitle(title: String?) {
        // A missing attribute yields null, which hides the title; an empty string still shows it,
        // blank.
        if (title == null) {
            findCachedView<TextView>(R.id.tv_title).hide()
        } else {
            findCachedView<TextView>(R.id.tv_title).show()
            findCachedView<TextView>(R.id.tv_title).text = title
        }
    }

    fun setContent(content: String?) {
        if (content == null) {
            findCachedView<TextView>(R.id.tv_describe).hide()
        } else {
            findCachedView<TextView>(R.id.tv_describe).show()
            findCachedView<TextView>(R.id.tv_describe).text = content
        }
    }

    fun setButtonText(text: String) {
        findCachedView<AppCompatTextView>(R.id.tv_btn).text = text
        // Setting text also reveals the button, even if XML left it hidden.
        findCachedView<AppCompatTextView>(R.id.tv_btn).show()
    }

    fun setImageIcon(drawableId: Int) {
        findCachedView<ImageView>(R.id.iv_empty_image).setImageResource(drawableId)
    }

    /**
     * Looks a view up by id once and keeps it for later calls.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        // getOrPut also reruns the lookup when the stored value is null, so an id not found is
        // searched again on each call.
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }

    fun setButtonClick(function: () -> Unit) {
        buttonClick = function
    }

    fun setMarginTop(topMargin: Int) {
        findCachedView<ImageView>(R.id.iv_empty_image).let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topMargin
            // Reassigning the params makes the view request a new layout; topMargin is in pixels.
            it.layoutParams = params
        }
    }
}
