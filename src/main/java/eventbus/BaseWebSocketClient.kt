/*
 * Abstract base for the socket clients that only logs the open, close and error callbacks and
 * leaves onMessage to subclasses. It passes SSL parameters to the library default only on Android
 * N and above, and any exception from that is printed and swallowed.
 */
package eventbus

import android.os.Build
import com.pritario.xiaoqi.utils.LogUtils
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import javax.net.ssl.SSLParameters

abstract class BaseWebSocketClient(uri: URI) : WebSocketClient(uri) {
    private val tag: String = "XQiWebSocketClient"

    // SSL parameters are only applied from API 24 on
    override fun onSetSSLParameters(sslParameters: SSLParameters?) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(e: Exception?) {
        LogUtils.debugWithTag(tag, "onError", e?.message)
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        // The empty-string joins put no separator between the parts, so code 1000, reason "bye"
        // and remote true log as "1000byetrue".
        LogUtils.debugWithTag(tag, "onClose", code.toString() + "" + reason + "" + remote)
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        LogUtils.debugWithTag(tag, "open", handshakedata)
    }
}
