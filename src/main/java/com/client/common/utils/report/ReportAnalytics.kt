/*
 * Merges loosely typed event parameters into one JSONObject per event and writes it to Logcat.
 * Every public alias funnels into send, which starts from a copy of superProperties, merges each
 * argument through toProperties in call order, and then stamps the account id.
 * registerSuperProperties and login set shared, process-wide state that only events sent
 * afterwards pick up, so they must run first. No code here queues events or sends them over the
 * network.
 */
package com.client.common.utils.report

import android.util.Log
import org.json.JSONObject

/**
 * The app's event tracking facade. Every entry point turns its parameters (pairs, a map, a
 * JSONObject or a single value) into one JSONObject, adds the super properties and the account
 * id, and writes the event to the analytics log.
 */
object ReportAnalytics {
    private const val TAG = "ReportAnalytics"
    /**
     * Shared by every event for the life of the process; registerSuperProperties only adds or
     * overwrites keys, and no code here ever clears them.
     */
    private val superProperties = JSONObject()
    /**
     * Set by login and written as #account_id on each later event; login(null) clears it, so the
     * key is left out.
     */
    private var accountId: String? = null

    /** Builds the event properties from whatever form a caller hands in. */
    fun toProperties(params: Any?): JSONObject {
        val json = JSONObject()
        // Cases are tried in this order. A JSONObject is copied key by key, and a Map skips null
        // keys and stringifies the rest. A lone Pair and each Pair inside an Iterable become key
        // to value, while other Iterable elements are ignored. Anything else, such as a String or
        // a number, lands under "value". For example, listOf("a" to 1, 7) gives {"a":1}. With
        // org.json, putting a null value removes the key, so null values never appear.
        when (params) {
            null -> Unit
            is JSONObject -> params.keys().forEach { json.put(it, params.opt(it)) }
            is Map<*, *> -> params.forEach { (k, v) -> if (k != null) json.put(k.toString(), v) }
            is Pair<*, *> -> json.put(params.first.toString(), params.second)
            is Iterable<*> -> params.forEach { if (it is Pair<*, *>) json.put(it.first.toString(), it.second) }
            else -> json.put("value", params)
        }
        return json
    }

    private fun send(eventName: String?, vararg params: Any?) {
        // An event with a null or empty name is dropped without any log line.
        if (eventName.isNullOrEmpty()) return
        val props = JSONObject()
        superProperties.keys().forEach { props.put(it, superProperties.opt(it)) }
        // Arguments merge in call order, so a later argument wins on a shared key and any argument
        // beats a super property: super {"a":1} with "a" to 2 logs a=2.
        params.forEach { p -> toProperties(p).let { json -> json.keys().forEach { props.put(it, json.opt(it)) } } }
        // It is applied last, so it overrides any #account_id a caller passes.
        accountId?.let { props.put("#account_id", it) }
        Log.i(TAG, "$eventName $props")
    }

    fun registerSuperProperties(props: Any? = null) {
        toProperties(props).let { json -> json.keys().forEach { superProperties.put(it, json.opt(it)) } }
    }

    fun login(uid: Any?) {
        accountId = uid?.toString()
    }

    /**
     * The aliases differ only in how many argument slots they forward to send, and a null slot
     * adds nothing.
     */
    fun track(eventName: String?, params: Any? = null, properties: Any? = null) = send(eventName, params, properties)
    fun trackEvent(action: String?, params: Any? = null) = send(action, params)
    fun trackEventWithExtra(eventName: String?, extra: Any? = null, properties: Any? = null, extraData: Any? = null) =
        send(eventName, extra, properties, extraData)
    fun trackEventWithParams(eventName: String?, params: Any? = null) = send(eventName, params)
    fun trackEventWithData(eventName: String?, value: Any? = null, data: Any? = null) = send(eventName, value, data)
    fun trackEventDetail(eventName: String?, value: Any? = null, data: Any? = null) = send(eventName, value, data)
    fun trackWithParams(eventName: String?, params: Any? = null, eventParams: Any? = null) = send(eventName, params, eventParams)
    fun trackWithProps(eventName: String?, props: Any? = null) = send(eventName, props)
    fun trackJsonEvent(eventName: String?, params: Any? = null) = send(eventName, params)
    fun trackSimpleEvent(eventName: String?) = send(eventName)
    fun trackSimple(eventName: String?) = send(eventName)
    fun trackClick(eventName: String?) = send(eventName)
    fun trackEventId(eventName: String?) = send(eventName)
    fun trackEventName(eventName: String?) = send(eventName)
    fun logEvent(eventName: String?) = send(eventName)
    fun logFacebookEvent(eventName: String?) = send(eventName)
    fun fetchServerTime(eventName: String?) = send(eventName)
    fun report(eventName: String?, params: Any? = null) = send(eventName, params)
    fun reportEvent(eventName: String?, params: Any? = null, properties: Any? = null) = send(eventName, params, properties)
    fun reportEventWithParams(eventName: String?, params: Any? = null) = send(eventName, params)
    fun reportEventWithExtra(eventName: String?, value: Any? = null, extra: Any? = null) = send(eventName, value, extra)
    fun reportJson(eventName: String?, params: Any? = null) = send(eventName, params)
    fun reportPairs(eventName: String?, params: Any? = null) = send(eventName, params)

    fun logPurchase(price: Double) = send("purchase", "price" to price)
}

/**
 * These top-level shortcuts forward fewer slots than their namesakes; for example, track here
 * never passes properties.
 */
fun reportEvent(eventName: String?, params: Any? = null) = ReportAnalytics.reportEvent(eventName, params)
fun reportEventWithParams(eventName: String?, params: Any? = null) = ReportAnalytics.reportEventWithParams(eventName, params)
fun track(eventName: String?, params: Any? = null) = ReportAnalytics.track(eventName, params)
fun trackEvent(eventName: String?, params: Any? = null) = ReportAnalytics.trackEvent(eventName, params)
fun trackEventName(eventName: String?) = ReportAnalytics.trackEventName(eventName)
fun trackWithParams(eventName: String?, params: Any? = null) = ReportAnalytics.trackWithParams(eventName, params)
