package eventbus

import android.os.Build
import com.pritario.xiaoqi.utils.LogUtils
import fb.b_2
import jb.h_2
import java.net.URI
import javax.net.ssl.SSLParameters

open class BaseWebSocketClient(uri: URI) : b_2(uri) {
    private val tag: String = "XQiWebSocketClient"

    // SSL parameters are only applied from API 24 on
    override fun X(sslParameters: SSLParameters?) {
        // Any failure here is printed and swallowed rather than propagated.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                super.X(sslParameters)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun T(e: Exception?) {
        // A null exception is logged as null.
        LogUtils.debugWithTag(tag, "onError", e?.message)
    }

    override fun Q(code: Int, reason: String?, remote: Boolean) {
        // Parts are joined without separators, e.g. 1000, "bye", true logs "1000byetrue".
        LogUtils.debugWithTag(tag, "onClose", code.toString() + "" + reason + "" + remote)
    }

    override fun W(handshakedata: h_2?) {
        LogUtils.debugWithTag(tag, "open", handshakedata)
    }
}
