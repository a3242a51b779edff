/*
 * Keeps one OkHttp WebSocket open to the server for the logged-in user and acts as that socket's
 * listener. connect and reconnect open the socket, while onFailure closes it and schedules retries
 * through a main-looper Handler with changing delays; onOpen resets that backoff. Incoming text
 * frames are handed to the same Handler, so SocketMessageDispatcher and the optional listener run
 * on the main thread. connectionState, webSocket and the retry counters are shared by all these
 * paths, and connect and onFailure are synchronized on this object.
 */
package com.client.tarot.android.socket

import android.os.Handler
import android.os.Looper
import android.os.Message

import app.config.ApiConfig
import app.logging.XlogHttpLogger

import org.greenrobot.eventbus.EventBus

import com.client.common.utils.CommonUtils
import com.client.common.utils.LanguageInfo
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.databean.event.ReportOnlineStates
import com.client.tarot.android.databean.event.SocketDisconnectEvent
import com.client.tarot.android.databean.event.SocketReconnectEvent
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import com.google.gson.Gson
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.showToast

import java.net.URLEncoder

import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

object WebSocketManager : WebSocketListener() {
    private const val TAG = "WebSocketManager"
    private const val STATE_DISCONNECTED = 0
    private const val STATE_CONNECTED = 1
    private const val STATE_CONNECTING = 2
    private const val MSG_CONNECT = 1
    private const val MSG_DISPATCH_MESSAGE = 2
    /**
     * Retry delay used while the app is in the background without overlay permission; these
     * retries do not count toward reconnectAttempts.
     */
    private const val RECONNECT_DELAY = 5000L
    /**
     * OkHttp sends a ping every 2 seconds and fails the socket through onFailure when a pong is
     * missing, which starts the reconnect path.
     */
    private const val PING_INTERVAL_SECONDS = 2L

    /**
     * Built once on first use; the same client, with its 5 s connect timeout and header
     * interceptor, serves every socket opened afterwards.
     */
    private val okHttpClientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OkHttpClient.Builder()
            .connectTimeout(5L, TimeUnit.SECONDS)
            .addInterceptor(UpgradeHeaderInterceptor())
            .pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
            .build()
    }
    private var webSocket: WebSocket? = null
    /**
     * Switched on once reconnectAttempts reaches 10, and takes effect from the following attempt.
     */
    private var useLongBackoff = false
    private var reconnectAttempts = 0
    private var connectionState = STATE_DISCONNECTED
    private var socketUrl: String? = null
    /**
     * Time of the first failure since the last successful open, or -1 when none has occurred;
     * onFailure measures its 30 s threshold from it.
     */
    private var firstFailureTime = -1L
    /**
     * Reason passed to the latest openSocket; onOpen treats "reconnect" as a handler-driven retry.
     */
    private var lastConnectReason: String? = null
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            when (message.what) {
                MSG_CONNECT -> {
                    // Removing other queued connect messages first merges several pending retries
                    // into a single attempt.
                    removeMessages(MSG_CONNECT)
                    connect("reconnect")
                }
                // Text frames arrive on OkHttp's threads and are dispatched here on the main
                // thread.
                MSG_DISPATCH_MESSAGE -> dispatchMessage(message.obj as String)
            }
        }
    }

    /**
     * Called on a successful open or an explicit reconnect, so the next failure starts again with
     * an immediate retry.
     */
    private fun resetReconnectState() {
        handler.removeMessages(MSG_CONNECT)
        reconnectAttempts = 0
        useLongBackoff = false
    }

    private fun dispatchMessage(message: String) {
        XlogHttpLogger.logInfo(TAG, "handleEvent_$message")
        SocketMessageDispatcher.dispatchSocketMessage(message)
        // The screen listener runs after the app-wide dispatcher, and only if one is set.
        messageListener?.invoke(message)
    }

    private fun getOkHttpClient(): OkHttpClient {
        return okHttpClientLazy.value
    }

    /**
     * The delay follows the attempt count: attempt 1 runs at once, even attempts wait delayTime
     * and odd ones twice it, so the first ten wait 0, 4 s, 8 s, 4 s, 8 s and so on.
     */
    private fun scheduleReconnect() {
        if (!UserInfoHelper.isLoggedIn()) return
        var delayTime = 4000L
        reconnectAttempts++
        if (useLongBackoff) {
            // 多次失败后，延迟按 uid 计算
            val uid = UserInfoHelper.getUid().toInt()
            // From attempt 11 the base comes from the uid. uid 12345 gives 3000 + 5*100 + 45*10 +
            // 345 = 4295 ms, so attempt 11 waits 8590 ms and attempt 12 waits 4295 ms. For a
            // non-negative uid the base stays between 3000 and 5889 ms.
            delayTime = 3000 + uid % 10 * 100 + uid % 100 * 10 + (uid % 1000).toLong()
        }
        // Set after the delay is computed, so the flag raised at attempt 10 first applies at
        // attempt 11.
        useLongBackoff = reconnectAttempts >= 10
        if (reconnectAttempts == 1) {
            handler.sendEmptyMessage(MSG_CONNECT)
        } else if (reconnectAttempts % 2 == 0) {
            handler.sendEmptyMessageDelayed(MSG_CONNECT, delayTime)
        } else {
            handler.sendEmptyMessageDelayed(MSG_CONNECT, delayTime * 2)
        }
    }

    private fun openSocket(reason: String) {
        // The UTC offset text is URL-encoded so it can sit in the query string.
        val utcOffset = URLEncoder.encode(CommonUtils.getUtcOffsetText(), "UTF-8")
        lastConnectReason = reason
        XlogHttpLogger.logInfo(TAG, "\u542f\u52a8Socket\u8fde\u63a5_$reason")
        socketUrl = ApiConfig.getSocketUrl() + "?uid=${UserInfoHelper.getUid()}" + "&token=${UserInfoHelper.getToken()}" + "&appVersion=${CommonUtils.getVersionName()}" + "&channel=${CommonUtils.getAppChannel()}" + "&deviceType=0" + "&zoneId=$utcOffset" + "&reason=$reason" + "&lang=${LanguageInfo.instance.getLang()}"
        // The logged URL has the token value replaced up to the next &, keeping the credential out
        // of the log.
        XlogHttpLogger.logInfo(TAG, socketUrl.orEmpty().replace(Regex("token=[^&]*"), "token=***"))
        val request = Request.Builder().url(socketUrl!!).build()
        // Marked as connecting before the socket is created, so a concurrent connect call sees
        // this state and returns.
        connectionState = STATE_CONNECTING
        // newWebSocket returns at once and connects in the background; the outcome arrives at
        // onOpen or onFailure on this object.
        webSocket = getOkHttpClient().newWebSocket(request, this)
    }

    fun reportOnlineState() {
        if (!UserInfoHelper.isLoggedIn()) return
        val reportOnlineStates = ReportOnlineStates(UserInfoHelper.getUid(), 1)
        sendMessage(Gson().toJson(reportOnlineStates))
    }

    fun closeSocket() {
        // Setting the state first lets connect open a new socket right after this. Clearing
        // webSocket makes sendMessage return false until the next open.
        connectionState = STATE_DISCONNECTED
        webSocket?.cancel()
        webSocket?.close(1001, null)
        webSocket = null
    }

    /**
     * Synchronized with onFailure so that a failure's close-and-retry cannot interleave with
     * opening a socket.
     */
    @Synchronized
    fun connect(reason: String) {
        if (!UserInfoHelper.isLoggedIn()) return
        val customApp = CustomApp.instance
        // In the background without overlay permission no socket is opened; the attempt repeats
        // every RECONNECT_DELAY instead, leaving reconnectAttempts untouched.
        if (customApp.isAppInBackground && !FloatWindowManager.hasOverlayPermission()) {
            handler.sendEmptyMessageDelayed(MSG_CONNECT, RECONNECT_DELAY)
            return
        }
        // An open or pending socket is not replaced here. reconnect goes through this check too,
        // so it does nothing while a connect is still pending.
        if (connectionState == STATE_CONNECTED || connectionState == STATE_CONNECTING) {
            return
        }
        // Any leftover socket is cancelled before a new one is opened, so only one is kept.
        closeSocket()
        openSocket(reason)
    }

    fun reconnect() {
        // The backoff is reset so the retry runs immediately instead of waiting out the current
        // delay.
        if (connectionState == STATE_CONNECTED) return
        resetReconnectState()
        handler.sendEmptyMessage(MSG_CONNECT)
    }

    fun reportForegroundState() {
        if (!UserInfoHelper.isLoggedIn()) return
        // The reported state depends on overlay permission: 2 with it, 3 without.
        sendMessage(Gson().toJson(ReportOnlineStates(UserInfoHelper.getUid(), if (FloatWindowManager.hasOverlayPermission()) 2 else 3)))
    }

    fun sendMessage(message: String): Boolean {
        XlogHttpLogger.logInfo(TAG, "\u957f\u8fde\u63a5\u53d1\u9001\u6d88\u606f\uff0cmessage = $message")
        // Returns false when no socket exists; OkHttp's send also returns false once the socket is
        // closing or its outgoing queue is full.
        return webSocket?.send(message) ?: false
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        XlogHttpLogger.logInfo(TAG, "\u5df2\u6253\u5f00\u957f\u8fde\u63a5")
        connectionState = STATE_CONNECTED
        resetReconnectState()
        // Resetting the failure time restarts the 30 s window that onFailure waits before posting
        // SocketDisconnectEvent.
        firstFailureTime = -1L
        ReportAnalytics.trackEvent("websocket_connect_success", listOf("foreground" to CommonUtils.isAppInForeground()))
        val customApp = CustomApp.instance
        // When the app is in the background at connect time, the foreground state is reported and,
        // with overlay permission, the float view is shown.
        if (customApp.isAppInBackground) {
            reportForegroundState()
            if (FloatWindowManager.hasOverlayPermission()) {
                FloatWindowManager.showFloatView()
            }
        }
        // Only handler-driven connects carry the reason "reconnect", so a first connect triggers
        // neither the checkPendingLiveOrder call nor SocketReconnectEvent. The order check is also
        // skipped during a call or when the top screen is not a BaseActivity.
        if (lastConnectReason == "reconnect") {
            val topActivity = customApp.currentActivity
            if (topActivity is BaseActivity && !VideoHelper.isInCall()) {
                LivingRepository.checkPendingLiveOrder(topActivity.javaClass.simpleName)
            }
        }
        if (lastConnectReason == "reconnect") {
            EventBus.getDefault().post(SocketReconnectEvent())
        }
    }

    @Synchronized
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // A late failure of a socket that a newer one has replaced is ignored.
        if (this.webSocket != null && webSocket !== this.webSocket) return
        XlogHttpLogger.logInfo(TAG, "\u957f\u8fde\u63a5\u5df2\u65ad\u5f00:${t.message} ,cause:${t.cause}")
        // Every failure that has a message also shows it to the user as a toast.
        t.message?.let { message -> message.showToast() }
        // Closing first sets the state to disconnected, so the connect that the scheduled retry
        // triggers goes ahead.
        closeSocket()
        scheduleReconnect()
        // With a first failure at t = 0 the time is recorded and analytics are logged. A failure
        // at 12 s adds nothing more, and every failure from 30 s on posts SocketDisconnectEvent
        // until onOpen resets the time.
        if (firstFailureTime == -1L) {
            firstFailureTime = System.currentTimeMillis()
            ReportAnalytics.trackEvent("websocket_connect_failed", listOf("message" to t.message, "foreground" to CommonUtils.isAppInForeground()))
        } else if (System.currentTimeMillis() - firstFailureTime >= 30000L) {
            EventBus.getDefault().post(SocketDisconnectEvent())
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        XlogHttpLogger.logInfo(TAG, "\u63a5\u6536\u5230\u957f\u8fde\u63a5\u6d88\u606f\uff0ctext = $text")
        val message = handler.obtainMessage()
        message.what = MSG_DISPATCH_MESSAGE
        message.obj = text
        handler.sendMessage(message)
    }

    /**
     * Binary frames are ignored.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        XlogHttpLogger.logInfo(TAG, "onClosing()\uff0ccode = $code reason = $reason")
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        XlogHttpLogger.logInfo(TAG, "onClosed()\uff0ccode = $code reason = $reason")
        // Only the state is reset here; no retry is scheduled, so a new socket waits for the next
        // connect or reconnect call.
        connectionState = STATE_DISCONNECTED
    }

    /** 响应头含 Connection: close 时改写为 websocket 升级头 */
    private class UpgradeHeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // A Connection header value exactly equal to "close" is replaced with the Connection:
            // upgrade and Upgrade: websocket headers that the WebSocket handshake expects; all
            // other responses pass through unchanged.
            return if (response.headers("Connection").contains("close")) {
                response.newBuilder().header("Connection", "upgrade").header("Upgrade", "websocket").build()
            } else {
                response
            }
        }
    }

    /** The open screen's listener for incoming socket text, after the app's own dispatch. */
    private var messageListener: ((String) -> Unit)? = null

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    fun setListener(listener: ((String) -> Unit)?) {
        messageListener = listener
    }
}
