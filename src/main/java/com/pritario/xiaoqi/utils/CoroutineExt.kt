/*
 * Launches a one-second countdown in the receiver scope and returns its Job. A flow emits total
 * down to 0 with delays on Dispatchers.IO. The onStart, onTick and onFinish callbacks run in the
 * collecting coroutine's context.
 */
package com.pritario.xiaoqi.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * @param total : 总时间
 * @param onTick : 计时
 * @param onStart : 开始
 * @param onFinish : 结束
 */
fun CoroutineScope.doCountDown(
    total: Int,
    onTick: ((Int) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinish: (() -> Unit)? = null
) = launch {
    try {
        flow {
            for (i in total downTo 0) {
                emit(i)
                // No delay follows 0, so total 3 emits 3, 2, 1, 0 over about three seconds.
                if (i != 0) delay(1000)
            }
        }
            .flowOn(Dispatchers.IO) // 协程在IO线程池中执行
            .onStart { onStart?.invoke() }
            .onCompletion {
                // A non-null cause, as on cancellation or error, skips onFinish.
                if (it == null) onFinish?.invoke()
            }
            .onEach {
                onTick?.invoke(it)
            }
            .collect()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
