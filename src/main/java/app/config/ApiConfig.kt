package app.config

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock

/**
 * Where the server lives and which environment the app runs against.
 *
 * The server is a setting, never an address written here: the Java system property
 * [SERVER_PROPERTY] (for example `-Dtarot.server=http://127.0.0.1:8080`) or, without it, a value
 * stored at runtime with [setServer]. The base URL, the socket URL and the upload URL all derive
 * from it. With neither set, building a URL fails.
 */
object ApiConfig {
    const val SERVER_PROPERTY = "tarot.server"
    const val APP_KEY_PROPERTY = "tarot.appKey"

    private const val PREFS = "api_config"
    private const val KEY_SERVER = "server"

    // 0: test, 1: release, 2: gray release (EnvSelectActivity writes the choice)
    private const val ENV_TEST = 0
    private const val ENV_GRAY = 2

    /** Replies arriving this soon after start or login are the backlog being synced. */
    private const val SESSION_SYNC_MS = 5_000L

    private var prefs: SharedPreferences? = null
    private var storedServer: String? = null
    private var envType = ENV_TEST
    private var appKey = ""
    private var startTime = SystemClock.elapsedRealtime()

    @JvmStatic
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        storedServer = prefs?.getString(KEY_SERVER, null)
        selectChannelKey()
        resetStartTime()
    }

    /** Stores the server for this and later runs; null clears it. */
    @JvmStatic
    fun setServer(server: String?) {
        storedServer = server
        prefs?.edit()?.putString(KEY_SERVER, server)?.apply()
    }

    private fun server(): String {
        val server = System.getProperty(SERVER_PROPERTY)?.takeIf { it.isNotBlank() } ?: storedServer
        check(!server.isNullOrBlank()) { "No server set: -D$SERVER_PROPERTY=<url> or ApiConfig.setServer(url)" }
        return server.trimEnd('/')
    }

    @JvmStatic
    fun getAppBaseUrl(): String = server() + "/api/"

    @JvmStatic
    fun getSocketUrl(): String = server().replaceFirst("http", "ws") + "/socket"

    /** Where uploaded files are stored and served from; relative image paths are prefixed with it. */
    @JvmStatic
    fun getS3Url(): String = server() + "/upload/"

    /** The IP location lookup that LocationUtils asks for the country and city. */
    @JvmStatic
    fun getIpLocationUrl(): String = server() + "/json"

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
