/*
 * Process-wide singleton for the main socket URL, holding one client and a locked list of
 * subscriptions. init, which works only in the main process, creates the client and connects it on
 * a pool thread. The first connect starts a 10-second heartbeat that reconnects a closed client or
 * pings an open one. Each incoming frame is parsed as JSON, and every subscription filters it on
 * "event" and "type" before passing "data" to its observer.
 */
package eventbus

import android.content.Context
import com.netease.nimlib.sdk.util.NIMUtil
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.LogUtils
import com.pritario.xiaoqi.utils.thread.ThreadPools
import com.pritario.xiaoqi.http.HttpUrlConstant
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.net.URI
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import org.java_websocket.enums.ReadyState
import org.json.JSONObject

object XQiWebSocketClient {
    class XQiSocketClient(private val uri: URI) : BaseWebSocketClient(uri) {
        override fun onMessage(message: String?) {
            LogUtils.debug("XQiWebSocketClient", message)
            try {
                val json = JSONObject(message)
                // Reaches the enclosing object's private dispatch. A frame that is not a JSON
                // object is printed and dropped.
                dispatch(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val TAG = "XQiWebSocketClient"
    /**
     * Null until init. The heartbeat calls init when it still finds null here.
     */
    private var client: BaseWebSocketClient? = null
    private val subscriptions: MutableList<EventSubscription> = mutableListOf<EventSubscription>()
    private var heartbeat: Disposable? = null

    private fun connect() {
        // Replacing the header on each attempt keeps it in step with the current access token
        // after a reconnect.
        client?.removeHeader("Authorization")
        client?.addHeader("Authorization", " " + "Bearer " + SessionManager.getInstance().getAccessToken())

        try {
            // Only a never-started client takes connect and starts the heartbeat. A client that
            // was already used must go through reconnect instead.
            if (client?.readyState === ReadyState.NOT_YET_CONNECTED) {
                if (client?.isClosed == true) {
                    client?.reconnect()
                } else {
                    client?.connect()
                    startHeartbeat()
                }
            } else if (client?.readyState === ReadyState.CLOSED) {
                // A CLOSED client is restarted with the same headers just set above.
                client?.reconnect()
            }
        } catch (e: Exception) {
            LogUtils.error("XQiWebSocketClient", e.stackTrace)
            e.printStackTrace()
        }
    }

    private fun dispatch(json: JSONObject) {
        synchronized(subscriptions) {
            // optString already returns "" for a missing "event", so the fallback is reached only
            // if that call returns null.
            val event = getEventName(json) ?: ""
            subscriptions.forEach {
                // Each subscription runs in turn on the socket thread while the lock is held.
                it.dispatch(event, json)
            }
        }
    }

    // Heartbeat tick: reconnects a closed client, pings an open one, and waits on one still connecting
    private fun reconnect() {
        if (client != null) {
            if (client?.isClosed == true) {
                LogUtils.infoWithTag(TAG, "重连")
                connect()
            } else if (client?.isOpen == true) {
                LogUtils.infoWithTag(TAG, "发送心跳")
                client?.sendPing()
            }
        } else {
            // Recreates the client and starts an asynchronous connect, subject to the main-process
            // check.
            init(GlobalContext.appContext)
        }

    }

    fun init(context: Context) {
        if (!NIMUtil.isMainProcess(context)) {
            return
        }
        LogUtils.infoWithTag(TAG, "init WebSocketClient")
        // A new client is built from the base URL on every call.
        client = XQiSocketClient(URI.create(HttpUrlConstant.baseWebSocketUrl()))
        // Connecting happens on a pool thread, so init returns before the socket opens.
        ThreadPools.get().execute { connect() }
    }

    fun subscribe(ev: String, tp: String, observer: MessageObserver) {
        synchronized(subscriptions) {
            // Duplicates are allowed, so the same observer subscribed twice with the same filters
            // receives each message twice.
            subscriptions.add(EventSubscription(ev, tp, observer))
        }
    }

    private fun getEventName(json: JSONObject): String? = json.optString("event")

    fun startHeartbeat() {
        // Any earlier timer is disposed first, so only one heartbeat runs at a time.
        heartbeat?.dispose()
        // Zero initial delay means the first tick comes immediately, then one every 10 seconds on
        // the main thread.
        heartbeat = Observable.interval(0, 10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                reconnect()
            }, {
                it.printStackTrace()
            })

    }

    fun unsubscribe(msgObserver: MessageObserver) {
        synchronized(subscriptions) {
            // Removes, by identity, all subscriptions that hold this observer.
            subscriptions.removeAll { it.observer === msgObserver }
        }

    }
}
