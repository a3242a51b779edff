/*
 * Sets up the app's SDKs when the process starts and follows activity lifecycles to run the
 * real-time connection. onCreate stores the singleton and runs setup that applies in every
 * process. Only in the main process does it then register the locale receiver, the lifecycle
 * callbacks, crash reporting and a repeating VPN check. The callbacks count started activities:
 * when the count falls to zero, the socket is closed, a float window is shown and isManualHomed is
 * set. The next resumed activity then reopens the socket, reports online state and checks for a
 * pending live order. While VideoHelper reports a call, newly created activities outside an
 * allowed set are finished at once.
 */
package com.client.tarot.android

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import androidx.multidex.MultiDexApplication
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.client.common.utils.CommonUtils
import com.client.common.utils.DeviceIdUtil
import com.client.common.utils.FileUploader
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.databean.event.AppHomedEvent
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.login.EmailCheckActivity
import com.client.tarot.android.module.login.EmailCodeLoginActivity
import com.client.tarot.android.module.login.LoginActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.quickreply.QuickReplySelectActivity
import com.client.tarot.android.module.rtc.BeautyPreprocessor
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.socket.WebSocketManager
import com.client.tarot.android.ui.VideoPreviewActivity
import com.client.tarot.android.ui.WebViewActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.InactivityMonitor
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import com.client.tarot.android.utils.flutter.FlutterHost
import com.client.tarot.android.utils.im.IMHelper
import com.client.tarot.android.utils.report.ReportLogger
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.netease.nimlib.sdk.util.NIMUtil
import com.jalbeza.baselibrary.base.activity.CrashHandlerActivity
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.local.mmkv.MmkvStore
import com.yanzhenjie.album.app.album.AlbumActivity
import com.yanzhenjie.album.app.album.GalleryActivity
import io.agora.capture.video.camera.CameraVideoManager
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale
import app.context.AppContextHolder
import app.config.ApiConfig
import app.constants2.ChatOrderManager
import app.hashsearch.BeautyRenderer
import app.install.InstallSdk
import app.share.api.ShareRegistry
import app.logging.XlogHttpLogger.logInfo
import app.util2.ActivityStack
import app.util2.CrashHandler
import app.util2.Logger
import app.util2.StringResources
import app.xlog.XlogManager
import org.greenrobot.eventbus.EventBus

class CustomApp : MultiDexApplication() {

    companion object {
        const val TAG = "CUSTOM_APP_TAG"

        /**
         * Holds the Application object, which lives as long as the process; it is set first in
         * onCreate, and reading it before then throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: CustomApp
            private set
    }

    /**
     * Guards BeautyRenderer.init so it runs once per process, however many camera managers are
     * created.
     */
    private var cameraInitialized = false
    /**
     * Counts activities that have started but not stopped. Moving from A to B, B's onStart runs
     * before A's onStop, so the count goes 1, 2, 1 and reaches zero only when the app leaves the
     * foreground.
     */
    private var activityCount = 0

    /**
     * Holds the last resumed activity; it is only set in onActivityResumed and never cleared here,
     * so it can refer to an activity that has since been paused or destroyed.
     */
    var currentActivity: Activity? = null
        private set

    /**
     * Set when the last started activity stops; the next onActivityResumed acts on it to restore
     * the connection and then resets it to false.
     */
    var isManualHomed = false

    val isAppInBackground: Boolean
        get() = activityCount == 0

    private fun registerLocaleReceiver() {
        registerReceiver(SystemReceiver(), IntentFilter().also {
            it.addAction(Intent.ACTION_LOCALE_CHANGED)
        })
    }

    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                logInfo(TAG, "${activity.javaClass.name} onCreated")
                // The activity is pushed even when the block below finishes it, so each push still
                // meets its removal in onActivityDestroyed.
                ActivityStack.push(activity)

                // While a call is active, finish every activity that is not one of these.
                if (VideoHelper.isInCall()) {
                    if (activity is WebViewActivity ||
                        activity is UtilsTransActivity ||
                        activity is AlbumActivity ||
                        activity is GalleryActivity ||
                        activity is PaymentActivity ||
                        activity is QuickReplySelectActivity ||
                        activity is VideoPreviewActivity
                    ) {
                    } else {
                        activity.finish()
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                logInfo(TAG, "${activity.javaClass.name} onDestroyed")
                ActivityStack.remove(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // Every activity pause and resume is passed to Adjust for its session tracking.
                Adjust.onPause()
            }

            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
                // This runs before currentActivity is updated, so it compares against the
                // previously resumed activity. Popups show when MainActivity returns from some
                // other screen, but not right after launch, login or email verification, and not
                // when MainActivity resumes over itself.
                if (activity is MainActivity &&
                    currentActivity !is MainActivity &&
                    currentActivity !is LaunchActivity &&
                    currentActivity !is LoginActivity &&
                    currentActivity !is EmailCheckActivity &&
                    currentActivity !is EmailCodeLoginActivity
                ) {
                    PopupManager.showIfNotBlocked()
                }
                currentActivity = activity
                val className = activity.javaClass.name
                logInfo(TAG, "$className onResumed")
                val activitySimpleName = activity.javaClass.simpleName
                // On return from background, the float window is removed, the socket is reopened,
                // online state is reported and a pending live order is checked. The flag is then
                // cleared, so this happens once per return.
                if (isManualHomed) {
                    FloatWindowManager.removeFloatView()
                    WebSocketManager.reconnect()
                    WebSocketManager.reportOnlineState()
                    LivingRepository.checkPendingLiveOrder(activitySimpleName)
                    isManualHomed = false
                    InactivityMonitor.cancelLiveChatTimer()
                } else if (!MainActivity.isForeground && TextUtils.equals(activitySimpleName, LaunchActivity::class.java.simpleName)) {
                    FloatWindowManager.removeFloatView()
                    WebSocketManager.reconnect()
                    WebSocketManager.reportOnlineState()
                    LivingRepository.checkPendingLiveOrder(activitySimpleName)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                activityCount++
            }

            override fun onActivityStopped(activity: Activity) {
                logInfo(TAG, "${activity.javaClass.name} onStopped")
                activityCount--
                if (activityCount == 0) {
                    Logger.info("${activity.javaClass.name} ManualHomed")
                    isManualHomed = true
                    WebSocketManager.closeSocket()
                    InactivityMonitor.checkOrderStatus()
                    EventBus.getDefault().post(AppHomedEvent())
                    FloatWindowManager.showFloatView()
                    ReportLogger.setLogSeq(System.currentTimeMillis())
                }
            }
        })
    }

    private fun initSdks() {
        XlogManager.init()
        DeviceIdUtil.init(this)
        CrashUtils.init()
        ShareRegistry.initAll(this)
    }

    private fun setupCrashReporting() {
        if (CommonUtils.isReleaseBuild()) {
            Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        } else {
            // Non-release builds only: an uncaught throwable opens CrashHandlerActivity with its stack
            // trace, then ends this process.
            CrashHandler.init(this) { throwable: Throwable? ->
                val sw = StringWriter()
                throwable?.printStackTrace(PrintWriter(sw, true))
                val stackTrace = sw.toString()
                val intent = Intent(this@CustomApp, CrashHandlerActivity::class.java)
                intent.putExtra("ERROR_JSON", stackTrace)
                // Needed because startActivity is called from the Application context, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                Process.killProcess(Process.myPid())
            }
        }
    }

    private fun configureAdjust() {
        // Adjust is configured in every process, in the production environment, with the app
        // version as its external device id and logging limited to warnings.
        Adjust.onCreate(AdjustConfig(this, "ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION).also {
            it.setExternalDeviceId(CommonUtils.getVersion())
            it.setLogLevel(LogLevel.WARN)
        })
    }

    /**
     * Each call builds a new CameraVideoManager whose BeautyPreprocessor has preprocessing turned
     * off. It reads instance, so it must not be called before onCreate.
     */
    fun createCameraVideoManager(): CameraVideoManager {
        if (!cameraInitialized) {
            BeautyRenderer.init(instance)
            cameraInitialized = true
        }
        return CameraVideoManager(instance, BeautyPreprocessor(instance).also {
            it.enablePreProcess(false)
        })
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so code reached from the calls below can use
        // CustomApp.instance.
        instance = this
        AppContextHolder.init(this)
        MmkvStore.initialize(this)
        ApiConfig.init(this)
        IMHelper.init(this)
        // Signing in starts IM and the socket; signing out (settings, expired token) ends them and
        // clears the stored user.
        UserInfoHelper.setCallbacks({
            IMHelper.tryLogin()
            WebSocketManager.connect("login")
        }, {
            UserInfoHelper.getUserMmkv().clearAll()
            IMHelper.logout()
            WebSocketManager.closeSocket()
        })
        FileUploader.cancelUploads()
        configureAdjust()
        ChatOrderManager.init(this)
        // The string locale follows the system default read at process start; SystemReceiver kills
        // the process when the locale changes, so a new process reads the new default.
        StringResources.setLocale(this, Locale.getDefault())

        // Everything above also runs in any other process of this app; the setup below runs only
        // in the main process.
        if (NIMUtil.isMainProcess(this)) {
            registerLocaleReceiver()
            registerActivityCallbacks()
            initSdks()
            ReportLogger.loadCache()
            setupCrashReporting()
            LivingRepository.reportUnusualStatus()
            ReportAnalytics.registerSuperProperties()
            checkVpn()
            InstallSdk.init(this)
            FlutterHost.start(this)
        }
    }

    /**
     * Only advisors are checked. When AppUtils.isOnline is true, a VPN warning is logged and
     * toasted, and the check is rescheduled every 10 seconds. A non-advisor returns before
     * rescheduling, so the loop runs only if the user is an advisor when onCreate first calls it.
     */
    private fun checkVpn() {
        if (!UserInfoHelper.isAdvisor()) {
            return
        }
        if (AppUtils.isOnline(this)) {
            logInfo(TAG, "advisor now is using vpn")
            "Please disable your VPN to ensure a stable network connection.".showToast()
        }
        AppUtils.listener.postDelayedTo({
            checkVpn()
        }, 10000L)
    }
}
