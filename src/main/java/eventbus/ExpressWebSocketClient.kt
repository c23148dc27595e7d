/*
 * Process-wide singleton that holds one WebSocket client for the express socket URL and a locked
 * list of subscriptions. init runs only in the main process; it builds the client and connects on
 * a pool thread. The first connect starts a heartbeat that reconnects a closed client and pings an
 * open one. Each text frame is parsed as JSON and fanned out to every subscription, and each
 * subscription filters on the "event" and "type" fields. subscribe, unsubscribe and dispatch all
 * take the same lock on the list.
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

object ExpressWebSocketClient {
    class ExpressSocketClient(private val uri: URI) : BaseWebSocketClient(uri) {
        override fun onMessage(message: String?) {
            LogUtils.debug("ExpressXQiWebSocketClient", message)
            try {
                val json = JSONObject(message)
                // Calls the enclosing object's private dispatch. Text that is not a JSON object
                // throws in the constructor and is only printed.
                dispatch(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val TAG = "ExpressXQiWebSocketClient"
    /**
     * Stays null until init assigns it. A heartbeat tick that finds it still null calls init
     * again.
     */
    private var client: BaseWebSocketClient? = null
    private val subscriptions = mutableListOf<EventSubscription>()
    private var heartbeat: Disposable? = null

    private fun connect() {
        // The header is removed and re-added before every attempt, so each connect or reconnect
        // sends the token SessionManager holds at that moment.
        client?.removeHeader("Authorization")
        client?.addHeader("Authorization", " " + "Bearer " + SessionManager.getInstance().getAccessToken())
        try {
            // A client that has never run is started with connect, and only this path starts the
            // heartbeat. A used client, whether it reports closed here or CLOSED below, goes
            // through reconnect, which relies on the heartbeat already running.
            if (client?.readyState === ReadyState.NOT_YET_CONNECTED) {
                if (client?.isClosed == true) {
                    client?.reconnect()
                } else {
                    client?.connect()
                    startHeartbeat()
                }
            } else if (client?.readyState === ReadyState.CLOSED) {
                client?.reconnect()
            }
        } catch (e: Exception) {
            LogUtils.error("XQiWebSocketClient", e.stackTrace)
            e.printStackTrace()
        }
    }

    private fun dispatch(json: JSONObject) {
        synchronized(subscriptions) {
            // For {"event":"order","type":"paid","data":{...}}, subscriptions on ("order","paid"),
            // ("order","*"), ("*","paid") and ("*","*") each receive the data object.
            val event = getEventName(json) ?: ""
            // Runs on the socket's reader thread and holds the lock for the whole fan-out, so
            // observers are called synchronously, one after another.
            subscriptions.forEach {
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
            // Re-runs the whole setup: the main-process check, a new client and an asynchronous
            // connect.
            init(GlobalContext.appContext)
        }
    }

    fun init(context: Context) {
        if (!NIMUtil.isMainProcess(context)) {
            return
        }
        LogUtils.infoWithTag(TAG, "init WebSocketClient")
        // Each call creates a new client and assigns it to the field.
        client = ExpressSocketClient(URI.create(HttpUrlConstant.baseExpressWebSocketUrl()))
        // The connect runs on a pool thread rather than the caller's, and so do the token read and
        // the header setup.
        ThreadPools.get().execute { connect() }
    }

    fun subscribe(ev: String, tp: String, observer: MessageObserver) {
        synchronized(subscriptions) {
            subscriptions.add(EventSubscription(ev, tp, observer))
        }
    }

    /**
     * optString gives "" when "event" is missing, so such messages match only subscriptions on "*"
     * or "".
     */
    private fun getEventName(json: JSONObject): String? = json.optString("event")

    fun startHeartbeat() {
        // Disposing any previous timer keeps repeated calls from stacking several tickers.
        heartbeat?.dispose()
        // The first tick fires at once, then one fires every 10 seconds, all on the main thread.
        heartbeat = Observable.interval(0, 10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                reconnect()
            }, {
                it.printStackTrace()
            })

    }

    fun unsubscribe(msgObserver: MessageObserver) {
        synchronized(subscriptions) {
            // Compares by identity and removes every subscription of this observer, whatever its
            // filters.
            subscriptions.removeAll { it.observer === msgObserver }
        }
    }
}
