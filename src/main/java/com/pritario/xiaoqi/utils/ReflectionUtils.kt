package com.pritario.xiaoqi.utils

object ReflectionUtils {
    /**
     * Sets the field name on target, found on its class or, with searchSuper, a superclass;
     * force makes a private field accessible. Throws when no such field exists.
     */
    fun setFieldValue(target: Any, name: String, value: Any?, searchSuper: Boolean, force: Boolean) {
        var clazz: Class<*>? = target.javaClass
        while (clazz != null) {
            try {
                val field = clazz.getDeclaredField(name)
                if (force) field.isAccessible = true
                field.set(target, value)
                return
            } catch (e: NoSuchFieldException) {
                clazz = if (searchSuper) clazz.superclass else null
            }
        }
        throw NoSuchFieldException(name)
    }
}
