/*
 * Runs a task only when more than intervalMillis has passed since its last accepted run; the time
 * is stored before running, so a throwing task still counts.
 */
package com.pritario.xiaoqi.utils

open class ThrottledRunner {
    private var lastRunTime: Long = 0

    fun runThrottled(runnable: Runnable, intervalMillis: Long) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastRunTime > intervalMillis) {
            lastRunTime = currentTime
            runnable.run()
        }
    }
}
