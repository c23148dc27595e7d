package com.pritario.xiaoqi.widget

/**
 * Callback receiving the new current position.
 */
interface PositionListener {
    /**
     * Calls when position changed.
     * @param currentPage current position.
     */
    fun onPositionChanged(currentPage: Int)
}
