/*
 * Base observer that turns each JSON payload into MSG and delivers it on the main thread.
 * onMessage and the function-call form invoke both go through handleMessage, which posts the
 * parsing to a main-looper Handler. MSG is read at runtime from the subclass's generic superclass,
 * and parse errors are printed and the message dropped.
 */
package eventbus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import com.pritario.xiaoqi.utils.JsonUtils
import org.json.JSONObject

abstract class JsonMessageHandler<MSG> : MessageObserver, (JSONObject) -> Unit {
    private val handler = Handler(Looper.getMainLooper())

    // MSG as given by the concrete subclass
    private val msgType: Type
        get() {
            val superType = javaClass.genericSuperclass
            // The direct superclass must carry MSG, as in class Foo : JsonMessageHandler<Bar>(). A
            // subclass of such a subclass would see a non-generic superclass and throw here.
            if (superType !is ParameterizedType) {
                throw IllegalArgumentException("$javaClass must parameterize its superclass $superType")
            }
            val typeArguments = superType.actualTypeArguments
            if (typeArguments.size != 1) {
                throw AssertionError(typeArguments.size)
            }
            return typeArguments[0]
        }

    override fun onMessage(json: JSONObject) {
        handleMessage(json)
    }

    open fun handleMessage(jsonObject: JSONObject) {
        // Posting moves both parsing and onParsedMessage off the socket thread, so subclasses
        // update UI there.
        handler.post(
            Runnable {
                try {
                    // msgType is a getter, so the reflection lookup runs again for every message.
                    val data: MSG = JsonUtils.fromJson(jsonObject.toString(), msgType)
                    onParsedMessage(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    abstract fun onParsedMessage(msg: MSG)

    override fun invoke(jsonObject: JSONObject) {
        handleMessage(jsonObject)
    }
}
