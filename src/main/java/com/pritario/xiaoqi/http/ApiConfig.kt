package com.pritario.xiaoqi.http

/**
 * Base URL of the app's server. It comes from the setting xqi.base.url (a system property), which
 * points at the server on this machine.
 */
object ApiConfig {
    @JvmStatic
    fun getBaseUrl(): String = System.getProperty("xqi.base.url", "http://localhost:8686")

    @JvmStatic
    fun baseUrl(): String = getBaseUrl()

    @JvmStatic
    fun getConfig(): String = getBaseUrl()
}
