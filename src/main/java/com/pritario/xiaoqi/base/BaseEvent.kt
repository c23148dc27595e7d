package com.pritario.xiaoqi.base

/**
 * Event posted on the default EventBus; eventType names it, obj and any carry its values.
 */
class BaseEvent @JvmOverloads constructor(val eventType: String, val obj: Any? = null, val any: Any? = null)
