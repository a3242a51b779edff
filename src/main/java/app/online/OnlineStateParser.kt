/*
 * Parses one client's JSON config, with integer net_state and online_state fields, into an
 * OnlineState for the given client type. Empty input returns null directly; invalid JSON or a
 * missing key prints the JSONException and returns null.
 */
package app.online

import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject

// 状态解析器
object OnlineStateParser {
    fun parse(state2Parse: String?, clientType: Int): OnlineState? {
        if (TextUtils.isEmpty(state2Parse)) {
            return null
        }
        try {
            // For example, {"net_state":1,"online_state":2} becomes a state whose onlineState is
            // Offline.
            val json = JSONObject(state2Parse)
            val netState = json.getInt("net_state")
            val onlineState = json.getInt("online_state")
            return OnlineState(clientType, netState, onlineState)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
}
