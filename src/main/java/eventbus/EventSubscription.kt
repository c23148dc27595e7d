/*
 * Pairs an observer with an event filter and a type filter. For each message, dispatch reads the
 * "type" field, checks both filters, and hands the "data" object to the observer only when both
 * match.
 */
package eventbus

import android.text.TextUtils
import org.json.JSONObject

class EventSubscription(
    private val event: String,
    private val type: String,
    val observer: MessageObserver,
) {
    private val tag: String = "MsgDispatcher"

    // "*" acts as a wildcard for event and type
    private fun matches(event: String, type: String): Boolean {
        val eventMatched = TextUtils.equals(this.event, "*") || TextUtils.equals(this.event, event)
        val typeMatched = TextUtils.equals(this.type, "*") || TextUtils.equals(this.type, type)
        return eventMatched && typeMatched
    }

    fun dispatch(event: String, json: JSONObject) {
        // A message with no "type" is tested as "", so it reaches only subscriptions whose type is
        // "*" or "".
        val type = if (json.has("type")) {
            json.optString("type")
        } else {
            ""
        }
        if (matches(event, type)) {
            val data = json.optJSONObject("data")
            // A matched message without an object under "data" is dropped silently.
            if (data != null)
                this.observer.onMessage(data)
        }
    }
}
