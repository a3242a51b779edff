/*
 * Gathers shared helpers for screens: date and time pickers built on TimePickerBuilder, a
 * full-screen image preview, notification permission and settings flows, network, proxy and screen
 * checks, banner setup, level-to-resource mappings and the post-login sequence. Most methods act
 * only on their arguments and on app-wide singletons such as CustomApp.instance,
 * AppContextHolder.context and SPUtils preferences. hasCheckedToday and markCheckedToday share one
 * storage scheme, a formatted date saved under the key plus the current uid. parseOnlineTime
 * builds the AM_START, AM_END, PM_START and PM_END map that formatOpenHours reads back.
 */
package com.client.tarot.android.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Proxy
import android.net.Uri
import android.os.Build
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import app.context.AppContextHolder

import app.config.ApiConfig
import app.config.AppPreferences
import app.config.PayUrls

import app.install.InstallSdk
import app.listener.ResultAdapter
import app.model2.AppData
import app.logging.XlogHttpLogger

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.client.common.databean.Banner
import com.client.common.databean.BaseUserBean
import com.client.common.databean.OrderDetailBanner
import com.client.common.utils.LocationUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.home.adapter.HomePageBannerAdapter
import com.client.tarot.android.module.home.adapter.OrderDetailBannerAdapter
import com.client.tarot.android.module.tarot.dialog.WelcomeToWhisperDialog
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.service.AppCommandService
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.utils.report.ReportLogger
import com.github.chrisbanes.photoview.PhotoView
import com.jalbeza.baselibrary.R as BaseR
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.dpToPxFloatApp
import com.zhpan.bannerview.BannerViewPager

import kotlin.jvm.JvmStatic

import me.jessyan.autosize.utils.ScreenUtils

import ui.debounce.WeakHandler

import com.bigkoo.pickerview.builder.TimePickerBuilder

import java.util.Calendar
import java.util.Date

/**
 * As a Kotlin object there is one instance for all callers; it is also the callback target of its
 * own WeakHandler, whose messages reach onMessage.
 */
object AppUtils : WeakHandler.MessageListener {
    @JvmStatic
    val listener = WeakHandler(this)

    /**
     * Walks the running process list and returns true only when a process with this app's process
     * name reports foreground importance; a null context gives false.
     */
    private fun isAppInForeground(context: Context?): Boolean {
        if (context == null) return false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                appProcess.processName == context.applicationInfo.processName
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Opens a date picker bounded from 01-01-1950 up to the current moment, so future dates cannot
     * be picked. It preselects the given birthday, or 01-01-1990 when birthday is null or empty.
     * The birthday is parsed with the same MM-dd-yyyy pattern, so it must be written like
     * 07-15-1995. Confirm goes through checkBirthDate, which may show a toast instead of calling
     * block. Cancel runs cancelBlock. A null activity returns before anything is built.
     */
    @JvmStatic
    fun showBirthdayPicker(
        birthday: String?,
        activity: Activity?,
        block: ((timestamp: Long?, dateStr: String) -> Unit)? = null,
        cancelBlock: (() -> Unit)? = null
    ) {
        activity ?: return
        val sdf = "MM-dd-yyyy"

        val startCalendar = Calendar.getInstance()
        startCalendar.time = TimeUtils.parseDate(sdf, "01-01-1950")

        val endCalendar = Calendar.getInstance()
        endCalendar.time = Date()

        val selectedCalendar = Calendar.getInstance()
        if (TextUtils.isEmpty(birthday)) {
            selectedCalendar.time = TimeUtils.parseDate(sdf, "01-01-1990")
        } else {
            selectedCalendar.time = TimeUtils.parseDate(sdf, birthday)
        }

        // The picker is attached to the activity's content view, so it is drawn inside that
        // activity's layout.
        TimePickerBuilder(activity) { date, v -> checkBirthDate(block, date, v) }
            .setDecorView(activity.findViewById(android.R.id.content))
            .setRangDate(startCalendar, endCalendar)
            .setDate(selectedCalendar)
            .setLabel("", "", "", "", "", "")
            .setCancelText(R.string.btn_cancel.getAppString())
            .setSubmitText(R.string.btn_confirm.getAppString())
            .setTitleBgColor(Color.parseColor("#FFFFFF"))
            .setDividerColor(Color.parseColor("#CCCCCC"))
            .setTitleColor(Color.parseColor("#111111"))
            .setBgColor(Color.parseColor("#FFFFFF"))
            .setTextColorCenter(Color.parseColor("#333333"))
            .setTextColorOut(Color.parseColor("#999999"))
            .setOutSideColor(Color.parseColor("#1A000000"))
            .addOnCancelClickListener { view -> invokeCancel(cancelBlock, view) }
            .build()
            .show()
    }

    // Rejects dates that are less than 16 years ago.
    private fun checkBirthDate(
        block: ((timestamp: Long?, dateStr: String) -> Unit)?,
        date: Date?,
        v: View
    ) {
        val sdf = "MM-dd-yyyy"
        val dateStr = TimeUtils.formatDate(sdf, date)
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // The cutoff is the current moment minus 16 years, time of day included. A selection 15
        // years back lies after the cutoff and only shows a toast. A selection 20 years back
        // passes. Only times strictly later than the cutoff are rejected.
        calendar.add(Calendar.YEAR, -16)
        val maxDate = calendar.getTime()
        TimeUtils.formatDate(sdf, maxDate)
        // A null date becomes 0L, the epoch, which is never later than the cutoff, so block still
        // runs, with a null timestamp.
        val selectedTime = date?.time ?: 0L
        if (selectedTime > maxDate.getTime()) {
            R.string.please_select_a_valide_date.showAppToast()
        } else {
            // block receives the epoch milliseconds and the same date formatted as MM-dd-yyyy.
            block?.invoke(date?.time, dateStr)
        }
    }

    private fun invokeCancel(cancelBlock: (() -> Unit)?, v: View) {
        cancelBlock?.invoke()
    }

    /**
     * Shows a picker whose start and end bounds lie on the same day, 01-01-1990, from the parsed
     * start of that day to 23:59:59. Only the time of day can vary. The wheels open at the start
     * bound. The chosen time reaches block as an HH:mm:ss string through onTimeSelected.
     */
    @JvmStatic
    fun showTimePicker(time: String?, activity: Activity, block: ((time: String) -> Unit)?) {
        val sdf = "MM-dd-yyyy"

        val selectedCalendar = Calendar.getInstance()
        selectedCalendar.time = TimeUtils.parseDate(sdf, "01-01-1990")

        val endCalendar = Calendar.getInstance()
        endCalendar.time = TimeUtils.parseDate(sdf, "01-01-1990")
        endCalendar.set(Calendar.HOUR_OF_DAY, 23)
        endCalendar.set(Calendar.MINUTE, 59)
        endCalendar.set(Calendar.SECOND, 59)

        TimePickerBuilder(activity) { date, v -> onTimeSelected(block, date, v) }
            .setDecorView(activity.findViewById(android.R.id.content))
            .setRangDate(selectedCalendar, endCalendar)
            .setType(booleanArrayOf(false, false, false, true, true, true))
            .setDate(selectedCalendar)
            .setLabel("", "", "", "", "", "")
            .setCancelText(R.string.btn_cancel.getAppString())
            .setSubmitText(R.string.btn_confirm.getAppString())
            .setTitleBgColor(Color.parseColor("#FFFFFF"))
            .setDividerColor(Color.parseColor("#CCCCCC"))
            .setTitleColor(Color.parseColor("#111111"))
            .setBgColor(Color.parseColor("#FFFFFF"))
            .setTextColorCenter(Color.parseColor("#333333"))
            .setTextColorOut(Color.parseColor("#999999"))
            .setOutSideColor(Color.parseColor("#1A000000"))
            .build()
            .show()
    }

    private fun dismissDialog(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Shows the image in a dialog holding a PhotoView sized to the full screen width and height.
     * The image is loaded by Glide with RESOURCE disk caching and an optional placeholder. Tapping
     * the image dismisses the dialog. A null context returns without creating anything.
     */
    fun showImagePreview(context: Context?, imgUrl: String?, placeHolder: Drawable? = null) {
        context ?: return

        val dialog = Dialog(context, R.style.LYStandardImageDialog)
        // The view is built on the application context, not on the context passed in.
        val photoView = PhotoView(context.applicationContext)

        val screenWidth = ScreenUtils.getScreenSize(context)[0]
        val screenHeight = ScreenUtils.getScreenSize(context)[1]

        photoView.layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight)
        photoView.setPadding(0, 0, 0, 0)

        try {
            // Glide is bound to the application instance, so the load follows the application
            // lifecycle rather than the dialog's. An exception while setting up the request is
            // only printed, and the dialog still opens.
            Glide.with(CustomApp.instance).load(imgUrl).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(placeHolder)
            ).into(photoView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        photoView.setOnClickListener { v -> dismissDialog(dialog, v) }

        dialog.setContentView(photoView)
        dialog.show()
    }

    /**
     * Keeps only the time of day, so the fixed date set by showTimePicker does not appear in the
     * result.
     */
    private fun onTimeSelected(block: ((time: String) -> Unit)?, date: Date?, v: View) {
        block?.invoke(TimeUtils.formatDate("HH:mm:ss", date))
    }

    /**
     * First tries the app notification settings screen, adding the standard package extras and
     * also app_package and app_uid. Any exception from that launch, such as
     * ActivityNotFoundException, switches to the app details screen instead.
     */
    fun openNotificationSettings(context: Context) {
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // Builds a URI of the form package:<packageName>, which the details screen uses to
            // pick the app.
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }
    }


    /**
     * Formats today with the yyyy年MM月dd日 pattern and compares it with what markCheckedToday stored
     * under the same key plus the current uid. The result is true only on an exact string match.
     * An absent entry never matches, so the first check on a new day, or for another user, is
     * false.
     */
    fun hasCheckedToday(key: String): Boolean {
        val today = TimeUtils.formatTimestamp(
            Calendar.getInstance().timeInMillis,
            "yyyy年MM月dd日"
        )
        // Appending the uid gives each account its own flag for the same key.
        val savedDate = SPUtils.getInstance().getString(key + UserInfoHelper.getUid())
        return TextUtils.equals(today, savedDate)
    }

    /**
     * Written as a literal permission string; both notification checks below read it.
     */
    private val POST_NOTIFICATIONS_PERMISSION: String = "android.permission.POST_NOTIFICATIONS"

    /**
     * On API 33 and above, returns true unless the runtime permission check gives -1,
     * PERMISSION_DENIED. Below 33 the app-wide notification switch decides. context must be
     * non-null: the !! throws NullPointerException on null.
     */
    fun areNotificationsEnabled2(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(
                context!!,
                AppUtils.POST_NOTIFICATIONS_PERMISSION
            ) != -1
        }
        return NotificationManagerCompat.from(context!!).areNotificationsEnabled()
    }

    // Checks whether a VPN network is connected.
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo =
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)
        // getNetworkInfo returns null when no VPN network exists; the null and the disconnected
        // cases both give false.
        return networkInfo?.isConnected == true
    }


    /**
     * Records a copy-link event, turns the relative oasis-detail path into an absolute URL and
     * puts it on the clipboard as plain text, then shows a success toast. A null postsId is
     * interpolated as the text null. Any exception while reaching the service or setting the clip
     * shows the unsupported-device toast instead.
     */
    fun copyOasisLink(postsId: Long?) {
        ReportAnalytics.track(ReportEvents.copyLink)
        val context = AppContextHolder.context
        val oasisUrl = PayUrls.toAbsoluteUrl("oasis-detail?postsId=$postsId")
        try {

            // The cast is nullable, so a missing clipboard service skips the copy without any
            // toast.
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboardManager?.let {
                val clipData = ClipData.newPlainText("Label", oasisUrl)
                clipboardManager.setPrimaryClip(clipData)
                BaseR.string.common_copy_succeed.showAppToast()
            }
        } catch (e: Exception) {
            BaseR.string.common_dont_support_your_device.showAppToast()
        }
    }


    /**
     * Returns the text before the first dot when the name contains at least one dot; otherwise
     * returns the name unchanged. For example, "photo.large.jpg" gives "photo", while "photo" and
     * null come back as they were.
     */
    fun getFirstSegment(name: String?): String? {
        val split = name?.split(".")
        val size = split?.size ?: 0
        return if (size >= 2) {
            split?.getOrNull(0)
        } else name
    }

    /**
     * Reverses parseOnlineTime. For example, the map AM_START=9:00, AM_END=11:00, PM_START=2:00,
     * PM_END=6:00 gives "9:00AM - 11:00AM, 2:00PM - 6:00PM". A missing key is printed as null.
     */
    fun formatOpenHours(map: Map<String, String>): String {
        return "${map["AM_START"]}AM - ${map["AM_END"]}AM, " +
                "${map["PM_START"]}PM - ${map["PM_END"]}PM"

    }

    /**
     * Levels 0 to 6 each map to their own icon; null or any other value falls back to the level 0
     * icon.
     */
    fun getLevelIconRes(level: Int?): Int {
        return when (level) {
            0 -> R.drawable.ic_lv_d0
            1 -> R.drawable.ic_lv_d1
            2 -> R.drawable.ic_lv_d2
            3 -> R.drawable.ic_lv_d3
            4 -> R.drawable.ic_lv_d4
            5 -> R.drawable.ic_lv_d5
            6 -> R.drawable.ic_lv_d6
            else -> R.drawable.ic_lv_d0
        }
    }

    fun fetchInstallData(success: (oid: String, ac: String, campaign: String?) -> Unit, fail: () -> Unit) {
        InstallSdk.getInstall(object : ResultAdapter() {
            override fun onData(appData: AppData) {
                XlogHttpLogger.logInfo("OpenInstall", "getInstall: installData = $appData")
                val bindData = appData.data
                if (bindData.isNullOrEmpty()) {
                    fail()
                    return
                }

                val jsonObject = JSON.parseObject(bindData)
                val oid = jsonObject.getString("oid")
                val ac = jsonObject.getString("ac")
                val campaign = jsonObject.getString("campaign")

                AppPreferences.w2aCampaign = campaign
                if (!ac.isNullOrEmpty()) {
                    AppPreferences.payChannel = PayUrls.payChannel(ac, oid)
                }
                ReportAnalytics.registerSuperProperties()
                if (oid.isNullOrEmpty() || ac.isNullOrEmpty()) {
                    fail()
                    return
                }
                success(oid, ac, campaign)
            }
        })
    }

    /**
     * Same 0 to 6 range as the icon mapping, with the level 0 image as the fallback.
     */
    fun getLevelTextRes(level: Int?): Int {
        return when (level) {
            0 -> R.mipmap.tips_lv_d0
            1 -> R.mipmap.tips_lv_d1
            2 -> R.mipmap.tips_lv_d2
            3 -> R.mipmap.tips_lv_d3
            4 -> R.mipmap.tips_lv_d4
            5 -> R.mipmap.tips_lv_d5
            6 -> R.mipmap.tips_lv_d6
            else -> R.mipmap.tips_lv_d0
        }
    }

    /**
     * Same range and fallback rule as the other level mappings: unknown levels get the level 0
     * background.
     */
    fun getLevelBgRes(level: Int?): Int {
        return when (level) {
            0 -> R.drawable.bg_label_lv0
            1 -> R.drawable.bg_label_lv1
            2 -> R.drawable.bg_label_lv2
            3 -> R.drawable.bg_label_lv3
            4 -> R.drawable.bg_label_lv4
            5 -> R.drawable.bg_label_lv5
            6 -> R.drawable.bg_label_lv6
            else -> R.drawable.bg_label_lv0
        }
    }

    /**
     * Unlike the drawable mappings, an unknown or null level gets its own distinct color, not
     * level 0's.
     */
    fun getLevelColor(level: Int?): Int {
        return when (level) {
            0 -> Color.parseColor("#7E7E7E")
            1 -> Color.parseColor("#555F69")
            2 -> Color.parseColor("#406382")
            3 -> Color.parseColor("#456E5F")
            4 -> Color.parseColor("#075699")
            5 -> Color.parseColor("#E1413D")
            6 -> Color.parseColor("#D77E00")
            else -> Color.parseColor("#5929C5")
        }
    }

    /**
     * An unknown or null level maps to a separate lable_d7 image instead of falling back to level
     * 0.
     */
    fun getLevelLabelRes(level: Int?): Int {
        return when (level) {
            0 -> R.mipmap.lable_d0
            1 -> R.mipmap.lable_d1
            2 -> R.mipmap.lable_d2
            3 -> R.mipmap.lable_d3
            4 -> R.mipmap.lable_d4
            5 -> R.mipmap.lable_d5
            6 -> R.mipmap.lable_d6
            else -> R.mipmap.lable_d7
        }
    }

    /**
     * Focus is cleared before the keyboard is hidden, so no view stays focused after the keyboard
     * closes.
     */
    fun hideKeyboard(view: View) {
        view.clearFocus()
        val imm = view.context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Strips all spaces, AM and PM, then expects exactly two comma-separated halves, each a single
     * dash-separated range. For example, "9:00 AM - 11:00 AM, 2:00 PM - 6:00 PM" becomes
     * "9:00-11:00,2:00-6:00", and the map keys are filled in AM then PM order, which LinkedHashMap
     * preserves. Null input, or any other comma count, gives an empty map. A half that does not
     * split into exactly two parts leaves out only its own keys.
     */
    fun parseOnlineTime(onlineTimeStr: String?): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        val formattedTimeStr = onlineTimeStr?.replace(" ", "")?.replace("AM", "")?.replace("PM", "")
        val splitResult = formattedTimeStr?.split(",")
        if (splitResult?.size == 2) {
            val amRange = splitResult[0].split("-")
            val pmRange = splitResult[1].split("-")

            if (amRange.size == 2) {
                result["AM_START"] = amRange[0]
                result["AM_END"] = amRange[1]
            }

            if (pmRange.size == 2) {
                result["PM_START"] = pmRange[0]
                result["PM_END"] = pmRange[1]
            }
        }
        return result
    }

    /**
     * The adapter is set before create(list), which builds the pages from the list. Styling is
     * applied in between, with indicator margins given in dp and converted to pixels. The banner
     * starts on page 0 without animation.
     */
    fun initHomePageBanner(context: Context?, viewPager: BannerViewPager<Banner?>, list: List<Banner?>?) {
        viewPager.setAdapter(HomePageBannerAdapter(context))
        viewPager.setPageStyle(2)?.setIndicatorVisibility(0)?.setAutoPlay(true)?.setIndicatorSliderColor(
            Color.parseColor("#99FFFFFF"),
            Color.parseColor("#FFD14E8A")
        )?.setIndicatorSliderRadius(2.5f.dpToPxFloatApp())?.setIndicatorMargin(
            4.dpToPxApp(),
            0.dpToPxApp(),
            4.dpToPxApp(),
            6.dpToPxApp()
        )
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {}
        })

        viewPager.create(list)
        viewPager.setCurrentItem(0, false)
    }

    /**
     * Uses the same styling and start page as the home banner. block is handed to the adapter,
     * which decides when it is called with a position and a URL.
     */
    fun setupOrderDetailBanner(
        viewPager: BannerViewPager<OrderDetailBanner?>,
        list: List<OrderDetailBanner?>?,
        block: (position: Int?, url: String?) -> Unit
    ) {

        viewPager.setAdapter(OrderDetailBannerAdapter(block))
        viewPager.setPageStyle(2)?.setIndicatorVisibility(0)?.setAutoPlay(true)?.setIndicatorSliderColor(
            Color.parseColor("#99FFFFFF"),
            Color.parseColor("#FFD14E8A")
        )?.setIndicatorSliderRadius(2.5f.dpToPxFloatApp())?.setIndicatorMargin(
            4.dpToPxApp(),
            0.dpToPxApp(),
            4.dpToPxApp(),
            6.dpToPxApp()
        )
        viewPager.create(list)
        viewPager.setCurrentItem(0, false)
    }


    /**
     * Starts the app from its launcher intent only when it is not already in the foreground; a
     * null context returns. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
     * Activity. An ActivityNotFoundException is logged rather than thrown.
     */
    fun launchApp(context: Context?) {
        context ?: return

        if (isAppInForeground(context)) {
            return
        }

        var intent =
            context.packageManager.getLaunchIntentForPackage(context.packageName)

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            XlogHttpLogger.logInfo("invokeApp", e.message)
        }
    }

    /**
     * True when a VPN network is connected or an HTTP proxy is configured. An ordinary Wi-Fi or
     * mobile connection alone does not count.
     */
    fun isOnline(context: Context): Boolean {
        return isNetworkConnected(context) || isProxyEnabled(context)
    }

    /**
     * PowerManager.isInteractive reports whether the device is awake and ready for user
     * interaction.
     */
    fun isScreenInteractive(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isInteractive: Boolean = powerManager.isInteractive
        return isInteractive
    }

    /**
     * On API 14 and above, reads the JVM system properties http.proxyHost and http.proxyPort; a
     * missing port becomes -1. Both a non-empty host and a port other than -1 are required. Any
     * host with port 8888 gives true; a host without a port gives false. A non-numeric port string
     * makes parseInt throw NumberFormatException.
     */
    fun isProxyEnabled(context: Context): Boolean {
        val host: String?
        val port: Int
        if (Build.VERSION.SDK_INT < 14) {
            host = Proxy.getHost(context)
            port = Proxy.getPort(context)
        } else {
            host = System.getProperty("http.proxyHost")
            val portStr = System.getProperty("http.proxyPort")
            port = Integer.parseInt(if (portStr != null) portStr else "-1")
        }
        return !TextUtils.isEmpty(host) && port != -1
    }
    /**
     * Divides by the display density and adds 0.5 before truncating, which rounds to the nearest
     * dp. At density 3.0, 45px gives 15.0+0.5, that is 15, and 47px gives 15.67+0.5 = 16.17, that
     * is 16.
     */
    fun pxToDp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Runs the post-login steps in a fixed order. It clears queued popups and resets the API start
     * time, then saves the user ahead of the location refresh, the login callbacks and analytics.
     * New users also get the sign-up events. It then completes login navigation, starts
     * AppCommandService, reports status and finishes the activity. A null user does nothing.
     */
    fun onLoginSuccess(activity: Activity, user: BaseUserBean?) {
        user?:return
        PopupManager.clearQueue()
        ApiConfig.resetStartTime()
        UserInfoHelper.saveUser(user)
        LocationUtils.refreshLocation()
        UserInfoHelper.invokeLoginCallback()
        ReportAnalytics.login(user.uid)
        if (user.newUser == true) {
            ReportAnalytics.track("sign_up")
            ReportAnalytics.logFacebookEvent("fb_mobile_activate_app")
        }
        LoginNavigator.finishLogin(activity, true)
        AppCommandService.start()
        LivingRepository.reportUnusualStatus()
        activity.finish()
    }
    /**
     * On API 33 and above, block runs at once when the permission is already granted; the denied
     * case is split below. Below 33, block always runs. The only difference there is the status
     * passed to reportNotifyStatus. activity must be non-null because of the !! checks.
     */
    fun requestNotificationPermission(activity: Activity?, block:()->Unit) {
        if (Build.VERSION.SDK_INT >= 33) {
            val hasNotificationPermission = ContextCompat.checkSelfPermission(activity!!, POST_NOTIFICATIONS_PERMISSION) != -1
            if (!hasNotificationPermission) {
                ReportLogger.reportNotifyStatus(false)
                // When the rationale flag is true (asked and refused before), block runs at once
                // and no prompt is requested. Otherwise, as on a fresh install, the system prompt is
                // requested with code 100 and block is not called here. The answer arrives in the
                // activity's permission result callback.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, POST_NOTIFICATIONS_PERMISSION)) {
                    block()
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(POST_NOTIFICATIONS_PERMISSION),
                        100
                    )
                }
            } else {
                ReportLogger.reportNotifyStatus(true)
                block()
            }
        } else {
            // Both branches call block; only the reported true or false differs.
            val areNotificationsEnabled = NotificationManagerCompat.from(activity!!).areNotificationsEnabled()
            if (areNotificationsEnabled) {
                ReportLogger.reportNotifyStatus(true)
                block()
            } else{
                ReportLogger.reportNotifyStatus(false)
                block()
            }
        }
    }

    /**
     * A follow value of true shows the following text in grey on the following background. false
     * or null shows the follow label, in white style when white is set, otherwise in the pink
     * style. A null textView turns every call into a no-op.
     */
    fun updateFollowButton(follow: Boolean?,
                           textView: TextView?, white: Boolean = false) {
        if (follow == true) {
            textView?.setText(R.string.label_following.getAppString())
            textView?.setBackgroundResource(R.drawable.bg_btn_following_whiter)
            textView?.setTextColor(Color.parseColor("#999999"))
        } else {
            textView?.setText(R.string.follow.getAppString())
            if (white) {
                textView?.setBackgroundResource(R.drawable.bg_round_white_2)
                textView?.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                textView?.setBackgroundResource(R.drawable.bg_btn_follow)
                textView?.setTextColor(Color.parseColor("#D14E8A"))
            }
        }
    }

    /**
     * Stores today's formatted date under the key plus the uid read at call time. After this,
     * hasCheckedToday(key) is true for the same user until the formatted date changes. Marking
     * before login and checking after login use different keys.
     */
    fun markCheckedToday(key: String) {
        val today = TimeUtils.formatTimestamp(
            Calendar.getInstance().timeInMillis,
            "yyyy年MM月dd日"
        )
        SPUtils.getInstance().put(key + UserInfoHelper.getUid(), today)
    }


    /**
     * positive is passed on as showCommonDialog's left flag, and the content is the are-you-sure
     * string with no title.
     */
    fun showConfirmDialog(positive : Boolean = true, block: () -> Unit) {
        showCommonDialog(
            null,
            R.string.are_you_sure.getAppString(),
            positive,
            block
        )
    }
    /**
     * block runs from the callback passed right after the confirm and cancel labels; null fills
     * the next slot. The dialog is shown only when the current top activity is a FragmentActivity.
     * Otherwise nothing appears and block can never run.
     */
    fun showCommonDialog(title: String?, content: String, left: Boolean, block: () -> Unit) {
        val commonDialog = CommonDialog.newInstance(
            title,
            content,
            R.string.btn_confirm.getAppString(),
            R.string.btn_cancel.getAppString(), {
                block()
            }, null, false, left
        )
        val topActivity = CustomApp.instance.currentActivity
        if (topActivity is FragmentActivity) {
            commonDialog.show(topActivity.supportFragmentManager)
        }
    }

    /**
     * The view is focused first so the input method targets it. SHOW_IMPLICIT asks for the
     * keyboard without forcing it.
     */
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The dialog appears only for a logged-in user whose account is null or empty; otherwise the
     * call does nothing.
     */
    fun showWelcomeDialog(fragmentManager: FragmentManager?) {
        if (UserInfoHelper.isLoggedIn() && UserInfoHelper.getAccount().isNullOrEmpty()) {
            val dialog = WelcomeToWhisperDialog()
            dialog.setOnDismissListener {
                dialog.dismiss()
            }
            dialog.show(fragmentManager)
        }
    }

    /**
     * Messages posted through listener arrive here, and none of them are handled.
     */
    override fun onMessage(msg: Message?) {

    }

}
