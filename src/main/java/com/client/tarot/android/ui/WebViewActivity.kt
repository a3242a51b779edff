/*
 * Shows a web page in a WebView inside a page-state layout that switches between loading, content
 * and error screens, and exposes a JavaScript bridge carrying the user's uid and token. initData
 * reads the intent extras and appends link_from and bar_height query parameters to the url.
 * initView wires the state layout, the page client, the user agent and the bridge, and initOthers
 * loads the page, adding a Referer header when one was given. The client keeps loadFailed for each
 * load so that an error screen is not replaced by content when the page finishes. http links to
 * other hosts are sent out through CommandDispatcher.
 */
package com.client.tarot.android.ui

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import channel.ChannelParser
import com.client.tarot.android.command.CommandDispatcher
import com.client.common.utils.KeyboardUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.JsBridge
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.CustomWebView
import com.client.tarot.android.widget.pagestatelayout.PageStateLayout
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.toJson2
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import app.util2.Logger
import me.jessyan.autosize.utils.ScreenUtils
import java.util.Locale

class WebViewActivity : BaseActivity() {
    private val TAG = "WebViewActivity"
    private var darkMode = true
    private var showBackButton: Boolean = false

    /** 需要访问的Web页面地址 */
    private lateinit var url: String
    /**
     * From the "REFERER" extra; null or empty means the page loads without a Referer header.
     */
    private var referer: String? = null
    /**
     * Cleared when each page starts, set by SSL errors and main-frame load errors, and checked in
     * onPageFinished.
     */
    private var loadFailed = false

    // ==================== 生命周期方法开始 ====================
    /** 销毁WebView */
    override fun finish() {
        // 关闭键盘
        KeyboardUtils.hideKeyboard(this, findViewCached<CustomWebView>(R.id.web_view))
        // 从父布局中移除WebView
        if (findViewCached<CustomWebView>(R.id.web_view) != null && findViewCached<CustomWebView>(R.id.web_view)?.parent != null) {
            (findViewCached<CustomWebView>(R.id.web_view)?.parent as ViewGroup).removeView(findViewCached<CustomWebView>(R.id.web_view))
        }
        // 关闭WebView
        findViewCached<CustomWebView>(R.id.web_view)?.removeAllViews()
        // 销毁WebView
        findViewCached<CustomWebView>(R.id.web_view)?.destroy()
        // Every path through finish, including the back button, closes the keyboard, detaches the
        // WebView, empties it and destroys it before the activity finishes.
        super.finish()
    }

    /** 初始化状态栏 */
    override fun initStatusBar() {
        darkMode = intent.getBooleanExtra("dark", true)
        // 透明状态栏
        val immersionBar = ImmersionBar.with(this, false)
        // Dark text is requested only when the "dark" extra is false; the extra defaults to true.
        immersionBar.statusBarDarkFont(!darkMode, 0.2f)
        immersionBar.init()
    }

    /** 初始化数据 */
    override fun initData() {
        // A missing extra becomes an empty string, which still receives the query parameters
        // below.
        url = intent.getStringExtra("url") ?: ""
        referer = intent.getStringExtra("REFERER")
        showBackButton = intent.getBooleanExtra("show_back_button", false)

        val pxToDp = AppUtils.pxToDp(this, ScreenUtils.getStatusBarHeight().toFloat())
        if (url.contains("?")) {
            url = "$url&link_from=app&bar_height=${pxToDp}"
        } else {
            url = "$url?link_from=app&bar_height=${pxToDp}"
        }
    }

    /** 初始化控件 */
    override fun initView() {
        // 页面状态监听
        findViewCached<PageStateLayout>(R.id.psl_state)?.setOnPageStateClickListener {
            // The state layout's click callback reloads the current page.
            findViewCached<CustomWebView>(R.id.web_view)?.reload()
        }
        // 页面加载完成前隐藏内容视图
        findViewCached<PageStateLayout>(R.id.psl_state)?.setContentViewAlpha(0.0f)
        // 配置WebView
        JsBridge.configureWebView(findViewCached<CustomWebView>(R.id.web_view))
        Logger.info("webView initView")
        // 监听页面加载状态
        findViewCached<CustomWebView>(R.id.web_view)?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.info("webView onPageStarted url=$url")
                // Clearing the flag at each start lets a reload after an error show content again.
                loadFailed = false
                findViewCached<PageStateLayout>(R.id.psl_state)?.showLoading()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Logger.info("webView onPageFinished url=$url")

                // After a failure the error screen stays up and the content remains transparent.
                if (!loadFailed) {
                    findViewCached<PageStateLayout>(R.id.psl_state)?.showContent()  // 显示内容视图
                    findViewCached<PageStateLayout>(R.id.psl_state)?.setContentViewAlpha(1.0f)  // 显示内容视图
                }
                // The title is only used for logging. A null title, or one starting with http in
                // any letter case, becomes empty; other titles keep their original case.
                var title: String? = view.title
                if (title != null) {
                    title = title.lowercase(Locale.getDefault()).let {
                        if (it.startsWith("http")) {
                            ""
                        } else {
                            title // 保持原样
                        }
                    }
                } else {
                    title = ""
                }
                Logger.info("webview title = $title")
            }

            /** 在loading过程中发生错误调用的回调 */
            @Deprecated(message = "Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Logger.info("webView onReceivedError $failingUrl, $errorCode, $description")
                super.onReceivedError(view, errorCode, description, failingUrl)

                // From API 23 the overload taking a WebResourceRequest handles errors and limits
                // them to the main frame, so this one acts only on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }
                loadFailed = true
                findViewCached<PageStateLayout>(R.id.psl_state)?.showError()
            }

            /** 回调函数，当前接收错误处理程序指示WebView对SSL证书错误进行处理 */
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                Logger.info("webView onReceivedSslError")
                // Cancelling means a page with a certificate error is never shown; the error
                // screen replaces it.
                handler.cancel()    // 发生SSL错误时取消加载
                loadFailed = true
                findViewCached<PageStateLayout>(R.id.psl_state)?.showError()
            }

            /** 在WebView加载新页面前会调用 */
            @Deprecated(message = "Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger.info("webView shouldOverrideUrlLoading url= $url")
                // The page holds the bridge with the session token, so a link or redirect to
                // another host opens in the browser instead of this WebView.
                if (url.startsWith("http") && Uri.parse(url).host != Uri.parse(this@WebViewActivity.url).host) {
                    CommandDispatcher.dispatch(this@WebViewActivity, "tarot://h5_open_outside?url=$url")
                    return true
                }
                if (url.startsWith("https://support") || showBackButton) {
                    findViewCached<View>(R.id.act_bar)?.visibility = View.VISIBLE
                } else {
                    findViewCached<View>(R.id.act_bar)?.visibility = View.GONE
                }
                return false
            }

            /** 加载出错时的回调，API 23及以上 */
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                Logger.info("webView onReceivedError request=${request.toJson2()}, error= ${error.toJson2()}")
                super.onReceivedError(view, request, error)
                // Subresource errors such as a failed image are ignored, so only a failure of the
                // page itself shows the error screen.
                if (request.isForMainFrame) {
                    loadFailed = true
                    findViewCached<PageStateLayout>(R.id.psl_state)?.showError()
                }
            }
        }

        // The user agent is the WebView default with /dq/ appended.
        var webAgent = findViewCached<CustomWebView>(R.id.web_view)?.settings?.userAgentString
        val builder = StringBuilder(webAgent!!)
        builder.append("/dq/")
        webAgent = builder.toString()
        findViewCached<CustomWebView>(R.id.web_view)?.settings?.userAgentString = webAgent

        // The bridge gets the current uid and token and is exposed to page scripts as
        // JavaBridgeInterface.
        val aid: String = UserInfoHelper.getUid()
        val token: String = UserInfoHelper.getToken()
        val jsBridge = JsBridge(this, aid, token)
        findViewCached<CustomWebView>(R.id.web_view)?.addJavascriptInterface(jsBridge, "JavaBridgeInterface")

        // url is lateinit, so initData must have run before this line. The show event is reported
        // only when parseChannel gives a positive value for the decorated url.
        if (ChannelParser.parseChannel(url) > 0) {
            ReportAnalytics.report(ReportEvents.webViewShow)
        }
    }

    /** 初始化其他配置 */
    override fun initOthers() {
        // isNullOrEmpty treats an empty REFERER extra like a missing one.
        if (referer.isNullOrEmpty()) {
            // 加载网页地址，没有设置 REFERER
            findViewCached<CustomWebView>(R.id.web_view)?.loadUrl(url)
        } else {
            // 设置了Referer
            val map: HashMap<String, String> = HashMap()
            map["Referer"] = referer!!
            findViewCached<CustomWebView>(R.id.web_view)?.loadUrl(url, map)
        }
        Logger.info("webView initData")
    }

    /** 初始化Bar控件 */
    override fun onActionBarInit(actionBarView: ActionBarView?) {
        // Without the flag the bar keeps its layout state here, though shouldOverrideUrlLoading
        // can still toggle it later.
        if (showBackButton) {
            actionBarView?.setVisibility(View.VISIBLE)
            actionBarView?.apply {
                setMode(1)
                setTitle("")
                setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                    override fun onLeftClick() {
                        val urlOrder = url
                        // Uses the same channel rule as the show event in initView, then closes
                        // through finish.
                        if (ChannelParser.parseChannel(urlOrder) > 0) {
                            ReportAnalytics.report(ReportEvents.webViewBack)
                        }
                        finish()
                    }
                })
            }
        }
    }
    // ==================== 生命周期方法结束 ====================

    override fun getLayoutId(): Int = R.layout.activity_webview

    /** 控件缓存 */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /** 按id查找控件，找到后缓存 */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        // Only found views are stored, so a missing id is looked up again on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
