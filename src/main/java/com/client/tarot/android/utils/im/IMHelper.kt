/*
 * Sets up and drives a NetEase NIM instant-messaging session for the app user. init builds the SDK
 * options and any cached login info, and in the main process registers lifecycle and online-status
 * observers. A successful main-process init schedules tryLogin, which logs in with cached
 * credentials or fetches a fresh token. Every failed attempt schedules another token-fetching
 * retry 5 s later, and loginInProgress keeps attempts from overlapping. Credentials persist in an
 * MMKV store through delegates: successful logins overwrite them and logout clears the store,
 * while each LOGINED status registers the message observers that logout removes.
 */
package com.client.tarot.android.utils.im

import android.app.Application
import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus
import com.alibaba.fastjson.JSON
import com.client.common.databean.ImUserInfoEvent
import com.client.common.repository.MessageRepository
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.module.order.OrderFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NotificationFoldStyle
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.ServerAddresses
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.NotificationExtraTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.sdk.util.NIMUtil
import com.jalbeza.local.mmkv.MmkvStore
import com.jalbeza.local.mmkv.MmkvStringDelegate
import com.tencent.mmkv.MMKV
import app.config.ApiConfig
import kotlin.jvm.JvmStatic
import app.logging.XlogHttpLogger
import app.model.Marker
import app.model.Placeholder
import app.model.PushPayload
import app.online.OnlineStateManager

object IMHelper {
    private const val TAG = "IMHelper"

    /**
     * Set by tryLogin before an attempt starts. It is cleared on login success, failure or
     * exception, on a token-fetch error, and by logout, so another attempt can start.
     */
    private var loginInProgress = false
    /**
     * Delayed logins and every retry are posted here, so tryLogin is re-entered on the main
     * looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val customNotificationObserver = Observer<CustomNotification> { notification ->
        onCustomNotification(notification)
    }

    /**
     * Must stay declared above the two delegates. Object properties initialize in order, and each
     * delegate reads mmkv while being constructed, which forces this lazy at object init.
     */
    private val mmkvLazy = lazy { MmkvStore.instance.getMmkvById("tarotUIm.mmkv") }

    /**
     * Default is "", so a missing key reads as empty, and buildLoginInfo treats empty the same as
     * null.
     */
    var imAccount: String? by MmkvStringDelegate("IM_ACCOUNT", "", mmkv)
    var imToken: String? by MmkvStringDelegate("IM_TOKEN", "", mmkv)

    /**
     * Labels sent to analytics by reportLoginState. A status missing from this map reports a null
     * label.
     */
    private val statusLabels = mapOf(
        StatusCode.UNLOGIN to "unlogin",
        StatusCode.CONNECTING to "connecting",
        StatusCode.LOGINING to "logging",
        StatusCode.LOGINED to "logged_in",
        StatusCode.FORBIDDEN to "forbidden",
        StatusCode.NET_BROKEN to "net_broken",
        StatusCode.KICKOUT to "kick_out",
        StatusCode.INVALID to "unknown"
    )

    val mmkv: MMKV
        get() = mmkvLazy.value

    /**
     * Both account and token must be non-empty, or the result is null. The result goes to
     * NIMClient.init and lets tryLogin skip the token fetch.
     */
    private fun buildLoginInfo(): LoginInfo? {
        if (imAccount.isNullOrEmpty() || imToken.isNullOrEmpty()) {
            return null
        }
        return LoginInfo(imAccount, imToken, ApiConfig.getAppKey())
    }

    /**
     * Collects the status-bar config, mixed-push config, session read acknowledgement, app key
     * from ApiConfig and the fixed server addresses into the options passed to NIMClient.init.
     */
    private fun buildSdkOptions(): SDKOptions {
        val options = SDKOptions()
        options.disableAwake = true
        configureStatusBar(options)
        val mixPushConfig = MixPushConfig()
        mixPushConfig.fcmCertificateName = "tarot"
        options.mixPushConfig = mixPushConfig
        options.sessionReadAck = true
        options.appKey = ApiConfig.getAppKey()
        options.serverConfig = buildServerAddresses()
        return options
    }

    /**
     * The endpoints are fixed here rather than read from ApiConfig, so changing servers means
     * editing these strings.
     */
    private fun buildServerAddresses(): ServerAddresses {
        val addresses = ServerAddresses()
        addresses.defaultLink = "link-sg.netease.im:7000"
        addresses.lbs = "https://lbs.netease.im/lbs/conf.jsp"
        addresses.nosUploadLbs = "https://wannos.127.net/lbs"
        addresses.nosUploadDefaultLink = "https://nosup-hz1.127.net"
        addresses.nosDownloadUrlFormat = "{bucket}-nosdn.netease.im/{object}"
        addresses.nosUpload = "nosup-hz1.127.net"
        addresses.nosSupportHttps = true
        return addresses
    }

    /**
     * The LED blinks 500 ms on and 500 ms off, notifications show expanded with the message as
     * extra type, and a badge is shown.
     */
    private fun configureStatusBar(options: SDKOptions) {
        val config = StatusBarNotificationConfig()
        config.ledARGB = -0xffff01
        config.ledOnMs = 500
        config.ledOffMs = 500
        config.notificationFoldStyle = NotificationFoldStyle.EXPAND
        config.notificationExtraType = NotificationExtraTypeEnum.MESSAGE
        config.showBadge = true
        options.statusBarNotificationConfig = config
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        // Compares the SDK status directly, so CONNECTING or LOGINING count as not logged in and
        // tryLogin would start another attempt.
        return NIMClient.getStatus() == StatusCode.LOGINED
    }

    @JvmStatic
    fun logout() {
        // This wipes the whole IM store, including IM_ACCOUNT and IM_TOKEN, so the next tryLogin
        // finds no cached credentials and fetches a token.
        mmkv.clearAll()
        OrderFragment.clearPendingOrders()
        NIMClient.getService(AuthService::class.java).logout()
        // A login still pending for the old user no longer blocks the next user's login.
        loginInProgress = false
        // Unregisters the observers that setupMessageObservers adds on each LOGINED status.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(
            MessageHandler.observer, false
        )
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(
            customNotificationObserver, false
        )
    }

    /**
     * The local cache is tried first. A cached hit invokes the callback at once and sets handled.
     * The network fetch still runs, but then none of its outcomes call back again or post the
     * event. On success only the first entry of a non-empty result is delivered.
     */
    fun fetchUserInfo2(account: String?, callback: ((NimUserInfo?) -> Unit)?) {
        if (account.isNullOrEmpty()) {
            callback?.invoke(null)
            return
        }
        var handled = false
        val cachedUser = NIMClient.getService(UserService::class.java).getUserInfo(account)
        if (cachedUser != null) {
            handled = true
            callback?.invoke(cachedUser)
        }
        NIMClient.getService(UserService::class.java).fetchUserInfo(listOf(account))
            .setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(result: List<NimUserInfo>) {
                    if (handled.not() && result.isNotEmpty()) {
                        val user = result[0]
                        callback?.invoke(user)
                        // Posted only when the user came from the network, not from the cache.
                        EventBus.getDefault().post(ImUserInfoEvent(user.account))
                    }
                }

                override fun onFailed(code: Int) {
                    if (handled.not()) {
                        XlogHttpLogger.logInfo("fetchUserInfo==", code.toString())
                        callback?.invoke(null)
                    }
                }

                override fun onException(exception: Throwable?) {
                    if (handled.not()) {
                        exception?.printStackTrace()
                        callback?.invoke(null)
                    }
                }
            })
    }

    private fun login(info: LoginInfo) {
        XlogHttpLogger.logInfo(TAG, "开始登录IM")
        NIMClient.getService(AuthService::class.java).login(info)
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(data: LoginInfo?) {
                    // A null result counts as a failed login
                    if (data == null) {
                        onFailed(-100001)
                        return
                    }
                    XlogHttpLogger.logInfo(TAG, "onSuccess IM登录成功")
                    loginInProgress = false
                    // The SDK's returned account and token are saved, so the next init and
                    // tryLogin can reuse them without a token fetch.
                    imAccount = data.account
                    imToken = data.token
                }

                override fun onFailed(code: Int) {
                    // Clears the flag before retrying later with a freshly fetched token.
                    loginInProgress = false
                    XlogHttpLogger.logInfo(TAG, "onFailed IM登录失败，开始重试~==>$code")
                    // retry true makes tryLogin ignore the cached credentials and fetch a new
                    // token.
                    mainHandler.postDelayed({ tryLogin(true) }, 5000L)
                }

                override fun onException(exception: Throwable?) {
                    loginInProgress = false
                    XlogHttpLogger.logInfo(TAG, "onException IM登录失败，开始重试~==>" + exception?.message)
                    mainHandler.postDelayed({ tryLogin(true) }, 5000L)
                }
            })
    }

    /**
     * Registers both observers with true. init calls this only in the main process.
     */
    private fun registerObservers() {
        NIMClient.getService(SdkLifecycleObserver::class.java).observeMainProcessInitCompleteResult({ success ->
            onMainProcessInit(success)
        }, true)
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus({ code -> onOnlineStatusChanged(code) }, true)
    }

    private fun onCustomNotification(notification: CustomNotification?) {
        // The payload is forwarded as a JSON string only when ApiConfig reports the session
        // expired. Otherwise the notification is dropped.
        if (ApiConfig.isSessionExpired()) {
            EventBus.getDefault().post(PushPayload(JSON.toJSONString(notification?.pushPayload)))
        }
    }

    private fun delayedLogin() {
        tryLogin()
    }

    private fun onMainProcessInit(result: Boolean) {
        // A false result schedules nothing. A true result makes the first attempt with retry
        // false, so cached credentials are tried before any token fetch.
        if (result) {
            mainHandler.postDelayed({ delayedLogin() }, 5000L)
        }
    }

    private fun onOnlineStatusChanged(code: StatusCode) {
        when (code) {
            StatusCode.LOGINED -> {
                // Posted as sticky, so subscribers that register after login still receive the
                // Marker.
                EventBus.getDefault().postSticky(Marker())
                // Runs on every LOGINED status, such as after a reconnect, so registration repeats
                // each time.
                setupMessageObservers()
            }

            StatusCode.KICKOUT -> EventBus.getDefault().post(Placeholder())
            else -> {}
        }
        // Runs for every status, including those the when ignores.
        reportLoginState(code)
        XlogHttpLogger.logInfo(TAG, "observeOnlineStatus: $code")
    }

    private fun setupMessageObservers() {
        OrderFragment.loadPendingOrders()
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(
            MessageHandler.observer, true
        )
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(
            customNotificationObserver, true
        )
        OnlineStateManager.start()
        NIMClient.toggleNotification(false)
    }

    private fun reportLoginState(status: StatusCode) {
        ReportAnalytics.trackEvent("im_login_state", listOf("statuscode" to statusLabels[status]))
    }

    fun init(app: Application) {
        // Runs before the builders below read ApiConfig.getAppKey().
        ApiConfig.selectChannelKey()
        NIMClient.init(app, buildLoginInfo(), buildSdkOptions())
        if (NIMUtil.isMainProcess(app)) {
            registerObservers()
        }
    }

    /**
     * The checks run in order: IM already logged in, app user not logged in, or an attempt in
     * progress each return without touching the flag. Example: cached account and token with retry
     * false log in directly, while retry true or missing credentials fetch a token first.
     */
    fun tryLogin(retry: Boolean = false) {
        XlogHttpLogger.logInfo(TAG, "tryLoginIM start retry: $retry")
        if (isLoggedIn()) {
            XlogHttpLogger.logInfo(TAG, "is IM login")
            return
        }
        if (!UserInfoHelper.isLoggedIn()) {
            XlogHttpLogger.logInfo(TAG, "is user login")
            return
        }
        if (loginInProgress) {
            return
        }
        loginInProgress = true
        XlogHttpLogger.logInfo(TAG, "tryLoginIM retry: $retry")
        val loginInfo = buildLoginInfo()
        if (loginInfo != null && retry.not()) {
            login(loginInfo)
            return
        }
        // No cached credentials, or a retry: fetch a fresh token from the server
        MessageRepository.fetchImToken(success = { imToken ->
            run {
                // The account is the app user's uid. On success, login stores the SDK's returned
                // account and token.
                val loginInfo = LoginInfo(
                    UserInfoHelper.getUid(),
                    imToken
                )
                login(loginInfo)
            }
        }, error = { exception ->
            XlogHttpLogger.logInfo(TAG, "getImToken failed" + exception.message)
            loginInProgress = false
            mainHandler.postDelayed({ tryLogin(true) }, 5000L)
        })
    }
}
