package com.pritario.xiaoqi.http

import storage.MmkvStore

/**
 * Base URL of the app's server, for the environment chosen on the server switch (MMKV env_config:
 * 0 production, 1 test). Each comes from its own setting (system property), xqi.base.url or
 * xqi.test.base.url, which point at servers on this machine.
 */
object ApiConfig {
    /** The environment the server switch stored: 0 production, 1 test. */
    @JvmStatic
    fun env(): Int = MmkvStore.getInt("env_config")

    @JvmStatic
    fun getBaseUrl(): String = if (env() == 1) System.getProperty("xqi.test.base.url", "http://localhost:8688")
    else System.getProperty("xqi.base.url", "http://localhost:8686")

    @JvmStatic
    fun baseUrl(): String = getBaseUrl()

    @JvmStatic
    fun getConfig(): String = getBaseUrl()

    fun config(): String = getBaseUrl()
}
