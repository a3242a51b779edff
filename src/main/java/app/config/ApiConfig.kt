package app.config

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import com.jalbeza.local.mmkv.MmkvStore

/**
 * Where the server lives and which environment the app runs against.
 *
 * The addresses are settings, never written here: each comes from a Java system property (for
 * example `-Dtarot.baseUrl=http://127.0.0.1:8090/ -Dtarot.socketUrl=ws://127.0.0.1:8091/ws`) or,
 * without it, from a value stored at runtime with [setServer]. The upload URL defaults to
 * `<base URL>upload/`. With no base or socket URL set, asking for it fails.
 */
object ApiConfig {
    const val BASE_URL_PROPERTY = "tarot.baseUrl"
    const val SOCKET_URL_PROPERTY = "tarot.socketUrl"
    const val UPLOAD_URL_PROPERTY = "tarot.uploadUrl"
    const val APP_KEY_PROPERTY = "tarot.appKey"

    private const val PREFS = "api_config"

    // 0: test, 1: release, 2: gray release (EnvSelectActivity writes the choice)
    private const val ENV_TEST = 0
    private const val ENV_GRAY = 2

    /** Replies arriving this soon after start or login are the backlog being synced. */
    private const val SESSION_SYNC_MS = 5_000L

    private var prefs: SharedPreferences? = null
    private val stored = HashMap<String, String?>()
    private var envType = ENV_TEST
    private var appKey = ""
    private var startTime = SystemClock.elapsedRealtime()

    @JvmStatic
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        for (key in listOf(BASE_URL_PROPERTY, SOCKET_URL_PROPERTY, UPLOAD_URL_PROPERTY)) {
            stored[key] = prefs?.getString(key, null)
        }
        // The environment chosen in EnvSelectActivity, read once per start (it restarts the app).
        envType = MmkvStore.instance.getInt("LAST_ENV_TYPE", ENV_TEST)
        selectChannelKey()
        resetStartTime()
    }

    /** Stores the server's addresses for this and later runs; null clears one. */
    @JvmStatic
    @JvmOverloads
    fun setServer(baseUrl: String?, socketUrl: String?, uploadUrl: String? = null) {
        val editor = prefs?.edit()
        for ((key, value) in listOf(BASE_URL_PROPERTY to baseUrl, SOCKET_URL_PROPERTY to socketUrl, UPLOAD_URL_PROPERTY to uploadUrl)) {
            stored[key] = value
            editor?.putString(key, value)
        }
        editor?.apply()
    }

    private fun setting(property: String): String? =
        System.getProperty(property)?.takeIf { it.isNotBlank() } ?: stored[property]?.takeIf { it.isNotBlank() }

    private fun required(property: String): String =
        checkNotNull(setting(property)) { "No server set: -D$property=<url> or ApiConfig.setServer(...)" }

    /** Ends in '/', as Retrofit wants a base URL. */
    @JvmStatic
    fun getAppBaseUrl(): String = required(BASE_URL_PROPERTY).trimEnd('/') + "/"

    @JvmStatic
    fun getSocketUrl(): String = required(SOCKET_URL_PROPERTY)

    /** Where uploaded files are stored and served from; relative image paths are prefixed with it. */
    @JvmStatic
    fun getS3Url(): String = setting(UPLOAD_URL_PROPERTY)?.let { it.trimEnd('/') + "/" } ?: (getAppBaseUrl() + "upload/")

    /** The IP location lookup that LocationUtils asks for the country and city. */
    @JvmStatic
    fun getIpLocationUrl(): String = getAppBaseUrl() + "json"

    @JvmStatic
    fun isRelease(): Boolean = envType != ENV_TEST

    @JvmStatic
    fun isTestEnv(): Boolean = envType == ENV_GRAY

    @JvmStatic
    fun getAppKey(): String = appKey

    /** Takes the IM and RTC app key of the current environment from the setting. */
    @JvmStatic
    fun selectChannelKey() {
        appKey = System.getProperty(APP_KEY_PROPERTY, "")
    }

    @JvmStatic
    fun resetStartTime() {
        startTime = SystemClock.elapsedRealtime()
    }

    /** True once the backlog sync after start or login is over, so new messages may notify. */
    val isSessionExpired: Boolean
        @JvmName("sessionExpired") get() = SystemClock.elapsedRealtime() - startTime > SESSION_SYNC_MS

    @JvmStatic
    fun isSessionExpired(): Boolean = isSessionExpired
}
