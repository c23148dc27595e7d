package com.pritario.xiaoqi.http

/**
 * The server's websockets, for the environment chosen on the server switch (see ApiConfig). Their
 * base comes from the setting xqi.ws.url, or xqi.test.ws.url for the test environment (system
 * properties), which point at servers on this machine.
 */
object HttpUrlConstant {
    private fun baseWs(): String = if (ApiConfig.env() == 1) System.getProperty("xqi.test.ws.url", "ws://localhost:8689")
    else System.getProperty("xqi.ws.url", "ws://localhost:8687")

    fun baseWebSocketUrl(): String = baseWs() + "/ws/user/"

    fun baseExpressWebSocketUrl(): String = baseWs() + "/ws/express/"
}
