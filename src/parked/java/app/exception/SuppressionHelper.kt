/*
 * Calls Throwable.addSuppressed through reflection when the runtime exposes it. On runtimes
 * without it, the call quietly does nothing. The class also hands out a Random, which is
 * DefaultRandom unless a subclass overrides createRandom.
 */
package app.exception

import java.lang.reflect.Method
import kotlin.random.Random
import random.DefaultRandom

/**
 * 辅助类，用于处理Throwable的抑制异常操作。
 */
open class SuppressionHelper {
    /**
     * 将一个异常添加为另一个异常的抑制异常（如果该操作被支持）。
     * @param cause 原始异常
     * @param exception 添加的抑制异常
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no method, the safe call skips the invocation and the exception is
        // not attached.
        SuppressMethods.addSuppressedMethod?.invoke(cause, exception)
    }
    
    /**
     * 创建一个Random实例，默认返回DefaultRandom。
     * @return 返回一个Random实例
     */
    open fun createRandom(): Random = DefaultRandom()

    /**
     * The object is set up on first access, so each reflective lookup runs once and is cached. The
     * check requires exactly one Throwable parameter.
     */
    private object SuppressMethods {
        // 检查是否支持添加抑制异常
        @JvmField
        public val addSuppressedMethod: Method? = Throwable::class.java
            .methods
            .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

        // 检查是否支持获取抑制异常
        @JvmField
        public val getSuppressedMethod: Method? = Throwable::class.java
            .methods
            .firstOrNull { it.name == "getSuppressed" }
    }
}
