package com.pritario.xiaoqi.main

/**
 * Counts taps; the count restarts when more than 3 seconds have passed since the first tap of the current window.
 */
object RapidTapGuard {

    private var tapCount = 0

    private var windowStartMillis = 0L

    /**
     * Returns true on each requiredTaps-th tap inside one 3 s window. For example, 5 needs five
     * taps within 3 s. A value of 1 or less returns true on every tap.
     */
    fun registerTap(requiredTaps: Int): Boolean {
        // Zero marks that no tap has been seen yet.
        if (windowStartMillis == 0L || System.currentTimeMillis() - windowStartMillis > 3_000) {
            windowStartMillis = System.currentTimeMillis()
            tapCount = 0
        }
        tapCount += 1
        if (tapCount >= requiredTaps) {
            tapCount = 0
            return true
        }
        return false
    }
}
