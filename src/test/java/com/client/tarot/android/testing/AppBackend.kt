package com.client.tarot.android.testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import app.config.ApiConfig
import app.util2.OssClientHolder
import app.online.OnlineStateCache
import app.online.PresenceSubscriber
import com.client.common.databean.BaseUserBean
import com.client.common.http.HttpClientHolder
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.socket.NotificationHelper
import com.client.tarot.android.socket.WebSocketManager
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import com.client.tarot.android.utils.im.IMHelper
import com.blankj.utilcode.util.SPUtils
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/**
 * Test rule: the backend stand-in on a free loopback port, the app pointed at it through the
 * server address settings, and no user stored. `signIn()` stores the seed user Alice (10001).
 */
class AppBackend : ExternalResource() {
    private val saved = listOf(ApiConfig.BASE_URL_PROPERTY, ApiConfig.SOCKET_URL_PROPERTY, ApiConfig.UPLOAD_URL_PROPERTY).associateWith { System.getProperty(it) }
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer(0).also { it.start() }
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.url() + "/api/")
        System.setProperty(ApiConfig.SOCKET_URL_PROPERTY, server.url().replace("http", "ws") + "/socket")
        System.setProperty(ApiConfig.UPLOAD_URL_PROPERTY, server.url() + "/upload/")
        HttpClientHolder.setServiceConfig(null)
        OssClientHolder.initClient() // the upload client is built against the upload URL
        UserInfoHelper.getUserMmkv().clearAll()
        // A new app process starts with no queued popup and no count of banners shown today (SPUtils keeps
        // its preferences in memory across tests): an earlier test's home-page coupon must not count here.
        PopupManager.clearQueue()
        PopupManager.setTypeShown(2, false)
        SPUtils.getInstance().clear()
        // Nor does it know anyone's presence or has subscribed to it, nor has it a chat open (Kotlin objects that outlive a test).
        OnlineStateCache.clear()
        mapOf("lastSubscribeTime" to 0L, "initScheduled" to false, "enabled" to true).forEach { (name, value) ->
            PresenceSubscriber::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        NotificationHelper.enterChatSession(null)
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
    }

    override fun after() {
        stopWithApp(server)
        UserInfoHelper.getUserMmkv().clearAll()
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    fun signIn() = UserInfoHelper.saveUser(BaseUserBean().apply { uid = "10001"; token = "seedtoken10001" })

    /** Runs the main looper until [done] holds or ten seconds pass (server answers come on OkHttp's threads). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}

/**
 * Stops [server]; the app handles its dropped socket now, not in the next test (where it would close that test's socket),
 * signs out of IM, so that the next start does not sign in to IM with this test's account, and its float window goes with it.
 */
fun stopWithApp(server: BackendServer) {
    server.stop()
    val socket = WebSocketManager::class.java.getDeclaredField("webSocket").apply { isAccessible = true }
    val end = System.currentTimeMillis() + 2_000
    while (socket.get(null) != null && System.currentTimeMillis() < end) Thread.sleep(10)
    IMHelper.logout()
    FloatWindowManager.removeFloatView()
}

/** The device's picture gallery (MediaStore), which the test host lacks: each inserted row a file that can be written. */
class Gallery : ContentProvider() {
    private val files = mutableMapOf<Uri, File>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, files.size + 1L).also { files[it] = File.createTempFile("gallery", ".jpg") }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files.getValue(uri), ParcelFileDescriptor.parseMode(mode))
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = if (files.remove(uri) != null) 1 else 0
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri) = "image/jpeg"
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
