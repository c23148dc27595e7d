/*
 * Receives one push message as JSON, along with the numeric channel it arrived through.
 */
package push

import android.content.Context
import org.json.JSONObject

public interface PushMessageListener {
    fun onMessage(context: Context, channelType: Int, msg: JSONObject)
}
