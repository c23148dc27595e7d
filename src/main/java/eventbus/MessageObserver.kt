/*
 * Callback that receives the matched "data" object of a socket message.
 */
package eventbus

import org.json.JSONObject

interface MessageObserver {
    fun onMessage(json: JSONObject)
}
