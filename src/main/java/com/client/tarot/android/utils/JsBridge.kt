/*
 * Gives web pages in a WebView a set of native calls and sets up the WebView that hosts them.
 * configureWebView prepares a CustomWebView, and the @JavascriptInterface methods are then
 * reachable from page script. Each method does one of three things: returns a JSON string built
 * with fastjson, posts an EventBus event for other screens, or acts on the hosting activity.
 * Bridge calls come in on a WebView background thread, so the methods that finish the activity,
 * save images or dispatch commands hop to the UI thread with runOnUiThread.
 */
package com.client.tarot.android.utils

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.client.common.utils.CommonUtils
import com.client.common.utils.LanguageInfo
import com.client.common.utils.LocationUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.AnswerBookUserRightsUsedEvent
import com.client.tarot.android.databean.event.DrawLotsFinishEvent
import com.client.tarot.android.databean.event.RefreshFreeTextReadingList
import com.client.tarot.android.module.share.TodayTarotShareActivity
import com.client.tarot.android.widget.CustomWebView
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.showAppToast
import org.greenrobot.eventbus.EventBus
import app.util2.ImageSaver
import app.share.api.ShareRegistry

/**
 * The activity may be null. Methods that need it then return quietly or do nothing, while the user
 * id and token are handed unchanged to getUserBaseInfo.
 */
class JsBridge(
    private val activity: BaseActivity?,
    private val userId: String,
    private val userToken: String
) {
    companion object {
        private const val TAG = "JsBridgeUtils"
        //app名称，拼接在WebView的UserAgent中
        private const val APP_NAME = "tarot"


        @SuppressLint("SetJavaScriptEnabled")
        @JvmStatic
        fun configureWebView(webView: CustomWebView?) {
            //低于Android 8.0时使用软件绘制
            webView?.apply {
                // Below API 26 (Android 8.0) the view is switched to software rendering. From O
                // upward the default layer type is kept.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                // Third-party cookies are accepted for this WebView instance only, through the
                // shared CookieManager.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            }
            webView?.settings?.apply {
                //设置缓存模式
                this.cacheMode = WebSettings.LOAD_DEFAULT
                //开启domStorage
                this.domStorageEnabled = true
                // 文字缩放比固定为100
                this.textZoom = 100
                // 关闭密码提示功能
                this.savePassword = false
                this.allowFileAccess = true

                this.useWideViewPort = true
                // JavaScript must be on for page script to reach any @JavascriptInterface method
                // of this class.
                this.javaScriptEnabled = true
                this.setSupportMultipleWindows(true)
                // 支持通过JS打开新窗口
                this.javaScriptCanOpenWindowsAutomatically = true
                this.pluginState = WebSettings.PluginState.ON
                // 关闭缩放
                this.builtInZoomControls = false
                this.setSupportZoom(false)
                // 不显示webview缩放按钮
                this.displayZoomControls = false

                this.saveFormData = true
                this.loadWithOverviewMode = true
                this.allowUniversalAccessFromFileURLs = false
                // 设置数据库缓存
                this.databaseEnabled = true
                this.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                // 设置WebView自身的UserAgent
                this.userAgentString = this.userAgentString + "/${APP_NAME}/" + CommonUtils.getVersionName()
            }
            //非正式版打开webview调试
            WebView.setWebContentsDebuggingEnabled(!CommonUtils.isReleaseBuild())
        }

    }

    /**
     * False when no activity was given or it is already finishing, so closeActivity does not
     * finish the same activity twice.
     */
    private val isActivityAlive: Boolean get() = activity != null && !activity.isFinishing

    //新人优惠券使用
    @JavascriptInterface
    fun answerBookNewConponUsed() {
        EventBus.getDefault().post(AnswerBookUserRightsUsedEvent())
    }

    //关闭页面
    @JavascriptInterface
    fun closeActivity() {
        if (!isActivityAlive) return
        // finish() is posted to the UI thread because the bridge call runs on a WebView thread.
        activity?.runOnUiThread { activity?.finish() }
    }

    //抽签完成
    @JavascriptInterface
    fun drawLotsFinish() {
        EventBus.getDefault().post(DrawLotsFinishEvent())
    }

    //跳转到通知设置界面
    @JavascriptInterface
    fun enableNotification(){
        if (activity != null) {
            AppUtils.openNotificationSettings(activity)
        }
    }

    //获取app信息
    @JavascriptInterface
    fun getAppInfo(): String = JSONObject().apply {
        put("app_version", CommonUtils.getVersionName())
        //app渠道
        put("app_channel", CommonUtils.getAppChannel())
        //bundle id
        put("bundle_id", com.blankj.utilcode.util.AppUtils.getAppPackageName())
        //设备类型
        put("device_type", "0")
        //设备id
        put("device_id", CommonUtils.getVersion())

        //语言
        put("language", LanguageInfo.instance.getLanguageCode())
        //国家
        put("country", LocationUtils.getLocaleCountry())
        // Pages also get the device's UTC offset text and locale country, alongside language and
        // version fields, all as string values in one flat JSON object.
        put("zone_id", CommonUtils.getUtcOffsetText())
    }.toJSONString()

    //获取app通知权限
    @JavascriptInterface
    fun getNotificationPermission(): String = JSONObject().apply {
        // Serialized as a JSON boolean, for example {"enabled":true}. The activity is passed
        // through even when null.
        put(
            "enabled",
            AppUtils.areNotificationsEnabled2(activity)
        )
    }.toJSONString()

    ///获取用户uid，token
    @JavascriptInterface
    fun getUserBaseInfo(): String = JSONObject().apply {
        put("uid", userId)
        put("token", userToken)
    }.toJSONString()

    @JavascriptInterface
    fun reportEvent(event: String?, jsonString: String?) {
        // A call with no event name is dropped without tracking anything.
        if (event == null) return

        // Null or empty data sends a plain event. Any other text is parsed with org.json, and a
        // string that is not a JSON object makes that constructor throw JSONException.
        if (jsonString == null || jsonString.isEmpty()) {
            ReportAnalytics.trackSimpleEvent(event)
        } else {
            val jsonObject = org.json.JSONObject(jsonString)
            ReportAnalytics.trackEventWithData(event, null, jsonObject)
        }
    }

    //保存图片
    @JavascriptInterface
    fun saveImage(base64String: String?) {
        // Saving, the toast and hiding the loader all run on the UI thread. This hides the loader
        // that showLoading() turned on. With no activity none of it happens.
        activity?.runOnUiThread {
            ImageSaver.saveBase64Image(base64String)
            R.string.save_success_toast.showAppToast()
            activity?.showLoading(false)
        }
    }

    //分享链接
    @JavascriptInterface
    fun shareLink(link: String?, shareType: Int) {
        if (activity == null) return
        // A null or empty link is ignored. The share type integer goes to ShareRegistry unchanged.
        if (link == null || link.isEmpty()) return
        ShareRegistry.shareLink(shareType, link, activity)
    }
    @JavascriptInterface
    fun showLoading(){
        activity?.showLoading(true)
    }
    @JavascriptInterface
    fun startCommand(gotoUrl:String?, upstream:String?) {
        // The page's target and upstream strings are handed to CommandDispatcher on the UI thread,
        // even when either is null.
        activity?.runOnUiThread {  CommandDispatcher.dispatch(activity, gotoUrl, upstream) }
    }

    ///开始震动
    @JavascriptInterface
    fun startVibrate(){
        // Pairs with stopVibrate, which page script calls to end the long vibration.
        CommonUtils.vibrateLong()
    }

    //停止震动
    @JavascriptInterface
    fun stopVibrate(){
        CommonUtils.cancelVibration()
    }

    //领取每日任务奖励
    @JavascriptInterface
    fun todayReward(){
        // Claiming the daily reward only tells listeners to refresh the free reading list.
        EventBus.getDefault().post(RefreshFreeTextReadingList())
    }

    @JavascriptInterface
    fun todayTarotShare(name: String?, image: String?, keyword: String?, type:String?, description: String?) {
        // type arrives as text and is converted with toInt: null stays null, and non-numeric text
        // throws NumberFormatException.
        TodayTarotShareActivity.start(activity, name, image, keyword, type?.toInt(), description)
    }
}
