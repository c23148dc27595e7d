/*
 * Wraps one shared Gson instance. Both fromJson forms end in the Type overload, which logs a parse
 * failure and returns null.
 */
package com.pritario.xiaoqi.utils

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Gson conversions; a null or unparsable input gives null.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String? = if (value == null) null else gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson<T?>(json, clazz as Type)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(json: String?, type: Type): T {
        // Null or empty input returns null without calling Gson.
        if (json.isNullOrEmpty()) return null as T
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            LogUtils.errorWithTag("JsonUtils", e.toString())
            // The unchecked cast lets the result compile as T, but it is null here, so callers
            // must check it.
            null as T
        }
    }
}
