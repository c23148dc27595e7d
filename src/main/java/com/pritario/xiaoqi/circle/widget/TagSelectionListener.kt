/*
 * Callback reporting a row number together with that row's selected string values.
 */
package com.pritario.xiaoqi.circle.widget

interface TagSelectionListener {
    fun onTagsUpdated(row: Int, selectedIndices: List<String>)
}
