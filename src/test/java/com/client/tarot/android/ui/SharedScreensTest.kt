package com.client.tarot.android.ui

import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import com.client.common.databean.BaseUserBean
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.socket.WebSocketManager
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.ui.dialog.PriceChangeConfirmDialog
import com.client.tarot.android.ui.im.chat.ImChatMessageAdapter
import com.client.tarot.android.databean.event.DrawLotsFinishEvent
import org.greenrobot.eventbus.EventBus
import com.client.tarot.android.utils.JsBridge
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import com.client.tarot.android.utils.floatwindow.OpenFloatWindowDialog
import com.client.tarot.android.widget.MovableFloatHolderView
import com.google.gson.Gson
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource

/** Screens and windows the whole app shares: web page, video preview, chat rows, float window, popups, inactivity. */
@RunWith(RobolectricTestRunner::class)
class SharedScreensTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().also { opened += it }

    @After
    fun tearDown() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        WebSocketManager.closeSocket()
        VideoHelper.updateLiveChatCallWaiting(false)
        FloatWindowManager.removeFloatView()
    }

    private fun online() = (backend.server.rows("users", "uid", 10001).single()["onlineStatus"] as Number?)?.toInt()
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun signInAdvisor() = UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true; type = 1 })

    @Test
    fun webPageLoadsItsUrlAndItsBridgeAnswersAndActs() {
        backend.signIn()
        val main = open(MainActivity::class.java).get()
        LoginNavigator.openWebPage(main, "https://help.example.invalid/faq")
        val page = open(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://help.example.invalid/faq?"))
        val bridge = shadowOf(web).getJavascriptInterface("JavaBridgeInterface") as JsBridge
        assertEquals("10001", JSONObject(bridge.getUserBaseInfo()).getString("uid"))
        assertEquals(app.packageName, JSONObject(bridge.getAppInfo()).getString("bundle_id"))
        bridge.startCommand("tarot://mine_tab", "h5")
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        bridge.closeActivity()
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun chatRowsRenderAndATappedVideoPlaysInThePreview() {
        backend.signIn()
        val main = open(MainActivity::class.java).get()
        val video = "https://cdn.example.invalid/v/reading.mp4"
        fun message(type: Int, text: String, out: Boolean) = MessageBuilder.createTextMessage("20001", SessionTypeEnum.P2P,
            Gson().toJson(ImMessageModel(type, text, messageTime = System.currentTimeMillis(), channelId = null))
        ).apply { direct = if (out) MsgDirectionEnum.Out else MsgDirectionEnum.In; fromAccount = if (out) "10001" else "20001" }
        val adapter = ImChatMessageAdapter()
        val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); this.adapter = adapter }
        main.setContentView(list)
        adapter.addMessage(message(IMCustomType.TXT.type, "Hi Alice", false))
        adapter.addMessage(message(IMCustomType.VIDEO.type, video, true))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("Hi Alice", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvChatContent).text.toString())
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.chat_data_item_content_image).performClick()
        val shown = shadowOf(main).nextStartedActivity
        assertEquals(VideoPreviewActivity::class.java.name, shown.component?.className)

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video)), ShadowMediaPlayer.MediaInfo(5000, 0))
        val preview = open(VideoPreviewActivity::class.java, shown).get()
        idle()
        assertEquals(2, preview.findViewById<VideoCustomView>(R.id.view_video_play).currentState) // playing
        val missing = open(VideoPreviewActivity::class.java, Intent(shown).putExtra("url", "https://cdn.example.invalid/v/gone.mp4")).get()
        idle()
        assertEquals(7, missing.findViewById<VideoCustomView>(R.id.view_video_play).currentState) // error
    }

    @Test
    fun aCallInTheBackgroundRingsWithANotificationAndTheFloatWindow() {
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        backend.signIn()
        val main = open(MainActivity::class.java)
        UserInfoHelper.invokeLoginCallback()
        backend.waitFor { online() == 1 }
        main.pause().stop()
        // In the background with overlay permission the socket comes back and reports state 2; the float window shows.
        backend.waitFor { online() == 2 }
        assertEquals(2, online())
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        val float = windows.views.single { it is MovableFloatHolderView }

        backend.server.push(10001, "CHAT_CALL", mapOf("channelId" to 56, "userId" to 20002, "chatType" to 5))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        backend.waitFor { notifications.allNotifications.isNotEmpty() }
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals("com.client.tarot.action.Video", tap.action)
        assertEquals(LaunchActivity::class.java.name, tap.component?.className)
        assertEquals(View.VISIBLE, float.findViewById<View>(R.id.call_status_layout).visibility)
        assertEquals(app.getString(R.string.connect_with_divination_master), float.findViewById<TextView>(R.id.call_info).text.toString())

        backend.server.push(10001, "CHAT_ENDING", mapOf("channelId" to 56, "userId" to 20002))
        backend.waitFor { notifications.allNotifications.isEmpty() }
        assertTrue(notifications.allNotifications.isEmpty())
        main.start().resume()
        assertTrue(windows.views.none { it is MovableFloatHolderView })
    }

    @Test
    fun anAdvisorWithoutOverlayPermissionGetsTheFloatWindowPopupOnTheMainScreen() {
        signInAdvisor()
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        AppPreferences.lastCheckFloatPermissionDay = null // a fresh start: not checked today, no popup queued or shown
        PopupManager.clearQueue()
        PopupManager.setTypeShown(2, false)
        val main = open(MainActivity::class.java).get()
        backend.waitFor { AppPreferences.lastCheckFloatPermissionDay != null } // the app start data came: the popup is queued
        EventBus.getDefault().post(DrawLotsFinishEvent()) // as the draw-lots page's bridge does: the home page reloads, then the queue shows
        backend.waitFor { main.supportFragmentManager.fragments.any { it is OpenFloatWindowDialog } }
        val dialog = main.supportFragmentManager.fragments.single { it is OpenFloatWindowDialog } as OpenFloatWindowDialog
        dialog.requireView().findViewById<View>(R.id.tv_btn).performClick()
        idle()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun anAdvisorLeavingTheAppWithACallWaitingIsWarnedAndReported() {
        signInAdvisor()
        val main = open(MainActivity::class.java)
        VideoHelper.updateLiveChatCallWaiting(true)
        main.pause().stop()
        backend.waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("Order pending. Answer calls to prevent potential service penalties.", ShadowToast.getTextOfLatestToast())
        backend.waitFor { backend.server.rows("punishments", "uid", 20001).isNotEmpty() }
        assertEquals(5, (backend.server.rows("punishments", "uid", 20001).single()["scene"] as Number).toInt())
    }

    @Test
    fun priceChangeDialogShowsTheNewPriceAndOnlyConfirmGoesOn() {
        backend.signIn()
        val main = open(MainActivity::class.java).get()
        var submitted = 0
        fun show() = PriceChangeConfirmDialog(12.5) { submitted++ }.also { it.showSafely(main.supportFragmentManager, null); idle() }
        val first = show()
        assertEquals("12.5", first.requireView().findViewById<TextView>(R.id.tv_lastest_price).text.toString())
        first.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        idle()
        assertEquals(0, submitted)
        show().requireView().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertEquals(1, submitted)
        assertTrue(main.supportFragmentManager.fragments.none { it is PriceChangeConfirmDialog })
    }
}
