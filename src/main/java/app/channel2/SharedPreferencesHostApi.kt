/*
 * Every write goes through edit, and clear and getAll choose their keys through keys, by prefix
 * and an optional allowList. Each marker is put before the stored text and stripped again in
 * getAll: setDouble("k", 1.5) stores the marker followed by "1.5", and getAll gives back the
 * Double 1.5.
 */
package app.channel2

import android.content.Context
import app.context.AppContextHolder
import org.json.JSONArray

/**
 * SharedPreferencesApi for the Flutter pages, on one preferences file of the app. Doubles and
 * string lists are kept as marked strings (a list through [lists]) so that getAll gives back the
 * type that was set.
 */
class SharedPreferencesHostApi(context: Context = AppContextHolder.context) : PigeonUtils.SharedPreferencesApi {
    private val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    private val lists = object : StringListCodec {
        override fun encode(list: List<String>) = JSONArray(list).toString()
        override fun decode(str: String) = JSONArray(str).let { array -> List(array.length()) { array.getString(it) } }
    }

    /**
     * The apply here is Kotlin's scope function running block on the editor, not Editor.apply, so
     * commit writes the change synchronously and returns whether the write succeeded.
     */
    private fun edit(block: android.content.SharedPreferences.Editor.() -> Unit): Boolean = prefs.edit().apply(block).commit()

    /**
     * A null allowList keeps every key with the prefix; an empty one keeps none.
     */
    private fun keys(prefix: String, allowList: List<String>?) =
        prefs.all.keys.filter { it.startsWith(prefix) && (allowList == null || it in allowList) }

    override fun setBool(key: String, value: Boolean) = edit { putBoolean(key, value) }
    override fun setString(key: String, value: String) = edit { putString(key, value) }
    /**
     * Ints are stored as Long, so getAll returns them as Long.
     */
    override fun setInt(key: String, value: Long) = edit { putLong(key, value) }
    override fun setDouble(key: String, value: Double) = edit { putString(key, DOUBLE + value) }
    override fun setStringList(key: String, value: List<String>) = edit { putString(key, LIST + lists.encode(value)) }
    override fun remove(key: String) = edit { remove(key) }
    override fun clear(prefix: String, allowList: List<String>?) = edit { keys(prefix, allowList).forEach { remove(it) } }

    override fun getAll(prefix: String, allowList: List<String>?): Map<String, Any> = keys(prefix, allowList).associateWith {
        when (val value = prefs.all[it]) {
            is String -> when {
                value.startsWith(DOUBLE) -> value.removePrefix(DOUBLE).toDouble()
                value.startsWith(LIST) -> lists.decode(value.removePrefix(LIST))
                else -> value
            }
            else -> value!!
        }
    }

    private companion object {
        const val DOUBLE = "\u0000double:"
        const val LIST = "\u0000list:"
    }
}
