/*
 * Shows an app-wide overlay window that lets the user bring the app back from the background, and
 * reflects call-status socket events with animations, a countdown and a ringtone. showFloatView
 * inflates or reuses a single MovableFloatHolderView, adds it to the WindowManager and picks a
 * mode from AppPreferences.needLoadingDevice. removeFloatView detaches it. The state field gates
 * the work: auto-hide mode holds it at -1 so handleChatEvent drops events, normal mode sets 0, and
 * each handled event sets 2 and may start a CountDownScrollTimer, whose finish calls release to
 * restore normal mode. Overlay permission is requested and checked separately for each API level.
 */
package com.client.tarot.android.utils.floatwindow

import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.client.common.utils.SoundPlayer
import com.client.common.utils.TimeUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CommonSocketEvent
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.MovableFloatHolderView
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.fromJson2
import com.jalbeza.baselibrary.utils.ext.setVisible
import app.config.AppPreferences
import app.config.RuntimeFlags
import ui.debounce.CountDownScrollTimer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.XlogHttpLogger
import app.util2.Logger

/**
 * 全局管理悬浮窗逻辑
 */
object FloatWindowManager {

    /**
     * The single cached overlay view. It is null until showFloatView first inflates it and again
     * after removeFloatView succeeds, and every UI helper uses safe calls, so they do nothing
     * while it is null.
     */
    private var floatView: MovableFloatHolderView? = null
    /**
     * Countdown created by startCountdown, which cancels any previous one before replacing it;
     * cancelTimer also cancels it.
     */
    private var timer: CountDownScrollTimer? = null
    /**
     * Seconds left on the countdown, not milliseconds; callers multiply by 1000 before formatting.
     * cancelTimer resets it to 0.
     */
    var restTime = 0L

    /**
     * handleChatEvent sets 2 after showing an event, and that is the only value set here that
     * falls inside the 1..3 range release checks.
     */
    private var state: Int = -2  //-2: 未显示  -1: 匹配进入中  0：显示
    /**
     * Built lazily once, so every setOnMovableClickListener call receives the same lambda
     * instance.
     */
    private val clickAction by lazy<() -> Unit> {
        {
            // Runs on the main thread and tries up to five times to bring the app's task forward,
            // waiting 100 ms after each try before checking isAppInBackground, so the loop gives
            // up after about 500 ms.
            MainScope().launch {
                ReportAnalytics.reportEvent(ReportEvents.floatWindowClick)
                var moved = false
                for (i in 0 until 5) {
                    moveAppToFront()
                    delay(100)
                    if (!CustomApp.instance.isAppInBackground) {
                        moved = true
                        break
                    }
                }
                if (moved) {
                    XlogHttpLogger.logInfo("FloatWindowManager", "moveAppToFront success")
                }

                // If moving the task did not bring the app forward, this falls back to starting
                // the launch intent, but not while VideoHelper reports a call in progress.
                if (CustomApp.instance.isAppInBackground) {
                    if (!VideoHelper.isInCall()) {
                        XlogHttpLogger.logInfo("FloatWindowManager", "getStartAppIntent")
                        CustomApp.instance.startActivity(getLaunchIntent(CustomApp.instance))
                    }
                }

                // Gives the launch time to take effect before the final background check.
                delay(500)

                if (CustomApp.instance.isAppInBackground) {
                    "Please use a different method to open the app, as the floating ball is not supported.".showToast()
                    // Setting this makes the next showFloatView start in auto-hide mode instead of
                    // normal mode.
                    AppPreferences.needLoadingDevice = true
                }
            }
        }
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        // Window type depends on the API level: the overlay type with short-edge cutout layout
        // from P on O and later, TYPE_TOAST below M, and TYPE_PHONE from M through N_MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        params.packageName = com.blankj.utilcode.util.AppUtils.getAppPackageName()
        // Not focusable and not touch modal, so key input and touches outside this small window go
        // to whatever lies underneath.
        params.flags = params.flags or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED

        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.format = PixelFormat.TRANSPARENT

        // Restores the position saved in AppPreferences.
        params.x = AppPreferences.floatViewX
        params.y = AppPreferences.floatViewY


        return params
    }

    /**
     * Returns null when the package manager has no launch intent for this package. NEW_TASK is
     * required because the caller passes the application context, not an activity.
     */
    private fun getLaunchIntent(context: Context): Intent? {
        val intent = context.packageManager.getLaunchIntentForPackage(com.blankj.utilcode.util.AppUtils.getAppPackageName())
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        return intent
    }

    private fun moveAppToFront() {
        val activityManager = CustomApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans up to 100 running tasks and moves only the first one whose top activity belongs to
        // this package. On Q and later the id comes from taskId, on earlier versions from id, and
        // MOVE_TASK_WITH_HOME places the home screen behind the task.
        val tasksList = activityManager.getRunningTasks(100)
        for (taskInfo in tasksList) {
            if (taskInfo.topActivity?.packageName == CustomApp.instance.packageName) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    XlogHttpLogger.logInfo("FloatWindowManager", "taskInfo.taskId==>${taskInfo.taskId}")
                    activityManager.moveTaskToFront(taskInfo.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                } else {
                    XlogHttpLogger.logInfo("FloatWindowManager", "taskInfo.id==>${taskInfo.id}")
                    activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME)
                }

                break
            }
        }
    }


    /**
     * Used while a device is still loading. It hides the status area, makes a click show a wait
     * toast, and after 5.5 seconds switches to normal mode. State -1 makes handleChatEvent drop
     * events in the meantime.
     */
    private fun applyAutoHideMode() {
        floatView?.findViewById<RelativeLayout>(R.id.call_status_layout)?.setVisible(false)
        floatView?.setOnMovableClickListener {
            R.string.wait_join.showAppToast()
        }
        MainScope().launch {
            delay(5500)
            applyNormalMode()
        }
        state = -1
    }

    /**
     * Hides the status area, restores the click action that brings the app forward, and stops any
     * countdown.
     */
    private fun applyNormalMode() {
        floatView?.findViewById<RelativeLayout>(R.id.call_status_layout)?.setVisible(false)
        floatView?.setOnMovableClickListener(clickAction)
        state = 0
        cancelTimer()
    }

    /**
     * 请求设置悬浮窗权限
     */
    fun requestOverlayPermission(activity: Context) {
        // Needs a BaseActivity to start an activity for result, so any other context returns
        // without doing anything.
        if (activity !is BaseActivity) {
            return
        }
        // Uses request code 8080 for both branches: the overlay permission screen for this package
        // from M on, the app details screen below M. A failure to start either screen is only
        // logged.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.data = Uri.parse("package:${activity.packageName}")
                activity.startActivityForResult(intent, 8080)
            } else {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:${activity.packageName}")
                activity.startActivityForResult(intent, 8080)
            }
        } catch (e: Exception) {
            Logger.debugWithTag("goGetFloatWindowPermission", e.message)
        }
    }

    fun hasOverlayPermission(): Boolean {
        var result = false
        // Any exception in the checks below leaves the result false.
        try {
            // Below M there is no public overlay check, so reflection reads
            // Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED and calls checkOp with the
            // caller's uid.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val clazz = Class.forName("android.content.Context")
                val field = clazz.getDeclaredField("APP_OPS_SERVICE")
                field.isAccessible = true
                val value = field.get(clazz)
                if (value !is String) {
                    return false
                }
                val managerType = clazz.getMethod("getSystemService", String::class.java)
                val manager = managerType.invoke(CustomApp.instance, value)
                val managerClass = Class.forName("android.app.AppOpsManager")
                val modeAllowed = managerClass.getDeclaredField("MODE_ALLOWED")
                modeAllowed.isAccessible = true
                val permissionMethod = managerClass.getMethod(
                    "checkOp",
                    Int::class.java,
                    Int::class.java,
                    String::class.java
                )
                // 24 is the hidden AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                val op = permissionMethod.invoke(
                    manager, 24,
                    Binder.getCallingUid(), CustomApp.instance.packageName
                )
                result = op as Int == modeAllowed.getInt(managerClass)
            } else {
                // M through N_MR1 use canDrawOverlays, while O and later call checkOpNoThrow on
                // AppOpsManager with the current process uid.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return Settings.canDrawOverlays(CustomApp.instance)
                }
                val manager = CustomApp.instance.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val op = manager.checkOpNoThrow(
                    AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(),
                    CustomApp.instance.packageName
                )
                result = AppOpsManager.MODE_ALLOWED == op
            }
        } catch (e: Exception) {
        }
        return result
    }


    /**
     * 取消倒计时
     */
    fun cancelTimer() {
        // Only restTime is reset; the timer reference stays set after cancelling.
        timer?.cancel()
        restTime = 0L
    }

    fun release() {
        // Puts the view back into normal mode only after an event was shown (state 2); a view in
        // auto-hide or normal mode is left as it is.
        if (state in 1..3) {
            applyNormalMode()
        }
        cancelTimer()
        SoundPlayer.stopAndRelease()
    }

    /**
     * 更新倒计时显示
     */
    fun updateCountdownText(restTime: Long, textView: TextView?) {
        // Expects milliseconds, which is why callers pass restTime times 1000.
        textView?.text = TimeUtils.formatDuration(restTime)
    }

    /**
     * 创建并显示悬浮窗
     */
    fun showFloatView() {
        try {
            // Reuses the cached view, so repeated calls never inflate a second one.
            val view = floatView ?: (LayoutInflater.from(CustomApp.instance)
                .inflate(R.layout.float_view, null, false) as MovableFloatHolderView)
                .also { floatView = it }

            val windowManager =
                CustomApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return
            // A view that already has a parent is attached, so a repeated call neither adds it
            // twice nor resets its mode.
            if (view.parent == null) {
                windowManager.addView(view, createLayoutParams())
                // needLoadingDevice is read here but not cleared.
                if (AppPreferences.needLoadingDevice) {
                    applyAutoHideMode()
                } else {
                    applyNormalMode()
                }
            }

        } catch (e: Exception) {
            e.message?.let { Logger.debugWithTag("FloatWindowManager", it) }
        }
    }

    /**
     * 移除悬浮窗
     */
    fun removeFloatView() {
        try {
            val view = floatView ?: return
            val windowManager =
                CustomApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return
            // If removeView throws, the exception is logged and floatView and state keep their
            // values.
            windowManager.removeView(view)
            floatView = null
            state = -2
        } catch (e: Exception) {
            e.message?.let { Logger.debugWithTag("FloatWindowManager", it) }
        }
    }


    fun hideCountdownViews() {
        // INVISIBLE rather than GONE keeps their layout space. Each event turns all five off
        // first, so at most one animation slot shows.
        floatView?.findViewById<LottieAnimationView>(R.id.tag1)?.visibility = View.INVISIBLE
        floatView?.findViewById<LottieAnimationView>(R.id.tag2)?.visibility = View.INVISIBLE
        floatView?.findViewById<LottieAnimationView>(R.id.tag3)?.visibility = View.INVISIBLE
        floatView?.findViewById<LottieAnimationView>(R.id.tag4)?.visibility = View.INVISIBLE
        floatView?.findViewById<LottieAnimationView>(R.id.tag5)?.visibility = View.INVISIBLE
    }

    /**
     * 根据socket事件更新悬浮窗UI
     */
    fun handleChatEvent(info: String?) {
        // Events that arrive in auto-hide mode are dropped, not queued.
        if (state == -1) {
            return
        }
        if (info.isNullOrEmpty() || floatView == null) return

        val event = info.fromJson2(CommonSocketEvent::class.java)

        val callInfo = floatView?.findViewById<TextView>(R.id.call_info)
        val statusTip = floatView?.findViewById<ImageView>(R.id.status_tip)
        hideCountdownViews()
        // chatType selects one animation slot and message: 4 uses tag1, 5 tag2, 6 tag3, 9 tag4 and
        // 7 tag5. Any other value shows no animation, but the status layout, click action,
        // ringtone and state change below still apply.
        val showLottie = when (event.chatType) {
            4 -> {
                val lottie = floatView?.findViewById<LottieAnimationView>(R.id.tag1)
                lottie?.setAnimation(R.raw.session_created)
                callInfo?.text = R.string.connect_with_assistant.getAppString()
                lottie
            }

            5 -> {
                val lottie = floatView?.findViewById<LottieAnimationView>(R.id.tag2)
                lottie?.setAnimation(R.raw.topic_matched)
                callInfo?.text = R.string.connect_with_divination_master.getAppString()
                lottie
            }

            6 -> {
                val lottie = floatView?.findViewById<LottieAnimationView>(R.id.tag3)
                lottie?.setAnimation(R.raw.topic_paid)
                callInfo?.text = R.string.connect_with_divination_master2.getAppString()
                lottie
            }

            9 -> {
                val lottie = floatView?.findViewById<LottieAnimationView>(R.id.tag4)
                lottie?.setAnimation(R.raw.session_matched)
                callInfo?.text = R.string.connect_with_divination_master3.getAppString()
                lottie
            }

            7 -> {
                val lottie = floatView?.findViewById<LottieAnimationView>(R.id.tag5)
                lottie?.setAnimation(R.raw.topic_paid_failed)
                callInfo?.text = R.string.session_interrupted_try_again2.getAppString()
                lottie
            }

            else -> null
        }
        showLottie?.visibility = View.VISIBLE
        showLottie?.loop(true)
        showLottie?.playAnimation()

        // The status layout is shown for every parsed event, then the info layout plays the scale1
        // animation.
        floatView?.findViewById<RelativeLayout>(R.id.call_status_layout)?.visibility = View.VISIBLE
        floatView?.findViewById<RelativeLayout>(R.id.call_info_layout)
            ?.startAnimation(AnimationUtils.loadAnimation(CustomApp.instance, R.anim.scale1))
        floatView?.apply {
            // Chat types in OrderDisplayHelper's first group show the countdown texts and start
            // the timer. All other types show rest_time2 instead and leave any running timer
            // alone.
            if (OrderDisplayHelper.isTypeInGroupOne(event.chatType)) {
                findViewById<TextView>(R.id.prepare_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rest_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rest_time2).visibility = View.GONE
                startCountdown(findViewById<TextView>(R.id.rest_time))
            } else {
                findViewById<TextView>(R.id.prepare_time).visibility = View.GONE
                findViewById<TextView>(R.id.rest_time).visibility = View.GONE
                findViewById<TextView>(R.id.rest_time2).visibility = View.VISIBLE
            }
            setOnMovableClickListener(clickAction)
        }
        SoundPlayer.playRingtone()
        state = 2
    }

    /**
     * 启动倒计时
     */
    fun startCountdown(textView: TextView) {
        // Cancels any previous countdown so only one timer updates the text.
        timer?.cancel()
        // For example, with a timeout of 30 the text first shows 30000 ms, and each one-second
        // tick lowers restTime to 29, 28 and so on. The clamp keeps it from going below 0 if ticks
        // outnumber seconds.
        restTime = RuntimeFlags.timeout
        updateCountdownText(restTime * 1000, textView)
        timer = object : CountDownScrollTimer(restTime * 1000, 1000) {
            // Calls release when the countdown ends. Since handleChatEvent set state 2, this
            // returns the view to normal mode, resets restTime and stops the sound.
            override fun onFinish() {
                release()
            }
            override fun onTick(millisUntilFinished: Long) {
                restTime--
                if (restTime < 0) {
                    restTime = 0
                }
                updateCountdownText(restTime * 1000, textView)
            }
        }



        timer?.start()
    }

}
