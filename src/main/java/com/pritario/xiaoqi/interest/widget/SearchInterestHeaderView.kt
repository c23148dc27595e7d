/*
 * Shows two filter tabs, all and alumni, that act as a pair: clicking one selects it, clears the
 * other and passes isSchool to the stored callback.
 */
package com.pritario.xiaoqi.interest.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.ViewUtils

/**
 * description : 搜索趣聊Header视图，实现按【全部/校友】进行筛选
 */
class SearchInterestHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var callback: ((isSchool: Boolean) -> Unit)? = null

    val layout: Int
        get() = R.layout.view_search_interest_header

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        // The white background colour is resolved through the application-wide context, not this
        // view's context.
        setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white))
        ViewUtils.onClick(findViewById<AppCompatTextView>(R.id.tv_search_interest_all)) {
            findViewById<AppCompatTextView>(R.id.tv_search_interest_school).isSelected = false
            it.isSelected = true
            // Clicks before setFilterSelection only change selection, since callback is still
            // null.
            callback?.invoke(false)
        }
        ViewUtils.onClick(findViewById<AppCompatTextView>(R.id.tv_search_interest_school)) {
            findViewById<AppCompatTextView>(R.id.tv_search_interest_all).isSelected = false
            it.isSelected = true
            callback?.invoke(true)
        }
    }

    /**
     * [isSchool]：true is school ,else all
     */
    fun setFilterSelection(isSchool: Boolean, callback: (isSchool: Boolean) -> Unit) {
        // Sets the starting tab without invoking the callback; only later clicks report a choice.
        findViewById<AppCompatTextView>(R.id.tv_search_interest_school).isSelected = isSchool
        findViewById<AppCompatTextView>(R.id.tv_search_interest_all).isSelected = !isSchool
        this.callback = callback
    }

}
