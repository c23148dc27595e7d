/*
 * Shows the empty-result message for a lost-and-found search, with the searched keyword inserted,
 * and a button whose action the caller supplies.
 */
package com.pritario.xiaoqi.lose.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R

class SearchLoseEmptyView : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        LayoutInflater.from(context).inflate(getLayout(), this, true)
    }

    /**
     * Each call replaces the button's listener, so binding a new keyword also swaps the action.
     * The layout comes from getLayout, which runs once in the constructor.
     */
    fun bindKeyword(keyword: String, onButtonClick: () -> Unit) {
        findViewById<AppCompatTextView>(R.id.tv_search_lose_empty_content).text = String.format("抱歉，未搜索到与【%s】相关的内容", keyword)
        findViewById<AppCompatTextView>(R.id.tv_search_lose_empty_btn).setOnClickListener {
            onButtonClick.invoke()
        }
    }

    open fun getLayout(): Int = R.layout.search_lose_empty_view
}
