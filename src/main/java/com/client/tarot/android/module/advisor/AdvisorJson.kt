/*
 * Builds small org.json payloads that carry advisor and user ids as strings and the caller's
 * account type. It also maps a numeric online-status code to its display label.
 */
package com.client.tarot.android.module.advisor

import com.client.common.utils.UserInfoHelper
import org.json.JSONObject

object AdvisorJson {

/**
 * org.json's put removes the key when the value is null, so a null uid gives an empty object
 * rather than a null field.
 */
internal fun buildAdvisorJson(uid: Long?): JSONObject {
    val json = JSONObject()
    json.put("advisorUid", uid?.toString())
    return json
}

internal fun buildAdvisorUserJson(
    advisorUid: Long?,
    uid: Long?
): JSONObject {
    val json = JSONObject()
    json.put("advisorUid", advisorUid?.toString())
    json.put("uid", uid?.toString())
    return json
}

internal fun buildAccountTypeJson(): JSONObject {
    val json = JSONObject()
    json.put("accounttype", if (UserInfoHelper.isAdvisor()) "advisor" else "user")
    return json
}

internal fun onlineStatusText(online: Int?): String {
    return when (online) {
        0 -> "Offline"
        1 -> "Online"
        2 -> "Busy"
        else -> ""
    }
}
}
