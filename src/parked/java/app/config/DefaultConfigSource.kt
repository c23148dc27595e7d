/*
 * Supplies fixed ConfigSource retry values. Because the class is open, a subclass can override
 * single properties and keep the rest.
 */
package app.config

import config.ConfigSource

/**
 * 默认配置源。
 */
open class DefaultConfigSource : ConfigSource {


    override val retryCount: Int = 0  // 默认重试次数为0

    override val isRetryEnabled: Boolean = true  // 默认开启重试

    override val retryDelayMillis: Long = 250L  // 默认重试延迟为250毫秒

    override val backoffFactor: Float = 0.16f  // 默认回退因子为0.16f
}
