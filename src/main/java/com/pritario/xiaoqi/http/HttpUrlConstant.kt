package com.pritario.xiaoqi.http

/**
 * The server's websockets. Their base comes from the setting xqi.ws.url (a system property), which
 * points at the server on this machine.
 */
object HttpUrlConstant {
    private fun baseWs(): String = System.getProperty("xqi.ws.url", "ws://localhost:8687")

    fun baseWebSocketUrl(): String = baseWs() + "/ws/user/"

    fun baseExpressWebSocketUrl(): String = baseWs() + "/ws/express/"
}
