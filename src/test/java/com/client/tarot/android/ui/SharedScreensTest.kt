/*
 * Robolectric tests that run the app's shared screens and windows against the AppBackend rule,
 * which signs users in, waits for asynchronous work and lets a test read server tables or push
 * socket messages. Each test opens activities through open(), which records every controller so
 * tearDown can destroy them. Each test advances the main looper explicitly with idle() or the
 * shadow looper. Overlay permission is switched through the AppOps shadow. tearDown resets the
 * overlay mode, the call-waiting flag, the float view, the sign-in, the popup queue and SPUtils,
 * because these outlive a single test and would leak into the next one.
 */
package com.client.tarot.android.ui

import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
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
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.DrawLotsFinishEvent
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.ui.im.chat.ImChatMessageAdapter
import com.client.tarot.android.utils.JsBridge
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import com.client.tarot.android.utils.floatwindow.OpenFloatWindowDialog
import com.client.tarot.android.widget.MovableFloatHolderView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource

/** Screens and windows the whole app shares: web page, chat rows, video preview, float window, popups, inactivity. */
@RunWith(RobolectricTestRunner::class)
class SharedScreensTest {
    /**
     * JUnit runs this rule around each test; its signIn, waitFor and server members are how the
     * tests sign in, wait for asynchronous results and read or push server data.
     */
    @get:Rule val backend = AppBackend()
    /**
     * A getter rather than a stored value, so each use returns the application of the current
     * Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller open() builds, kept so tearDown can take each one through pause, stop and
     * destroy.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * setup() takes the activity through create, start and resume before it is returned; a null
     * intent lets Robolectric build a default launch intent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().also { opened += it }
    /**
     * Waits through the backend, then asserts the condition again, so a wait that ends with the
     * condition still false fails the test instead of passing quietly.
     */
    private fun expect(done: () -> Boolean) = backend.waitFor(done).also { assertTrue(done()) }
    /**
     * Runs main-looper tasks that fall due within the next 600 ms of Robolectric's clock, so work
     * posted with short delays runs before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    /**
     * Sets the SYSTEM_ALERT_WINDOW app-op for this app's uid and package in the AppOps shadow;
     * MODE_ALLOWED grants the overlay permission and MODE_ERRORED denies it.
     */
    private fun overlay(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName, mode)
    /**
     * Saves an advisor user straight through UserInfoHelper instead of backend.signIn; uid 20001
     * is the one the punishment test looks up.
     */
    private fun signInAdvisor() = UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true; type = 1 })

    @After
    fun tearDown() {
        // runCatching keeps one controller that cannot take these lifecycle steps from stopping
        // the teardown of the rest.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        // Leaves the overlay denied, so every test starts without the permission unless it grants
        // it.
        overlay(AppOpsManager.MODE_ERRORED)
        VideoHelper.updateLiveChatCallWaiting(false)
        FloatWindowManager.removeFloatView()
        UserInfoHelper.invokeLogoutCallback() // the app's sign-out ends IM and the socket; the cancelled socket then finds no user to reconnect
        // Real time rather than looper time, so other threads can finish and post their results
        // before the next line runs what they posted.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // The popup queue is held by PopupManager and would otherwise carry over into the next
        // test.
        PopupManager.clearQueue()
        SPUtils.getInstance().clear() // home popups count their showings here, and it outlives the test
        // Resets popup type 2 as not shown; the float-window popup test resets the same type
        // before opening the main screen.
        PopupManager.setTypeShown(2, false)
    }

    @Test
    fun webPageLoadsItsUrlAndItsBridgeAnswersAndActs() {
        // Signs in the user whose uid the bridge reports below as 10001.
        backend.signIn()
        val main = open(MainActivity::class.java).get()
        // Only starts an intent from the main screen; Robolectric does not launch it, so the next
        // line builds the page from that started intent.
        LoginNavigator.openWebPage(main, "https://help.example.invalid/faq")
        val page = open(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).get()
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
        // Only the prefix up to "?" is checked, because the page adds a query string to the URL it
        // was given.
        assertTrue(web.lastLoadedUrl.startsWith("https://help.example.invalid/faq?"))
        // The page registers its bridge under this name, which is the name its JavaScript calls it
        // by.
        val bridge = web.getJavascriptInterface("JavaBridgeInterface") as JsBridge
        assertEquals("10001", JSONObject(bridge.getUserBaseInfo()).getString("uid"))
        assertEquals(app.packageName, JSONObject(bridge.getAppInfo()).getString("bundle_id"))
        // The command is routed to the main screen; idle() runs the posted work before the started
        // intent is read.
        bridge.startCommand("tarot://mine_tab", "h5")
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        // A link to another host leaves the page (and its bridge) for the browser; one on the page's own host stays in it.
        @Suppress("DEPRECATION") fun follow(link: String) = web.webViewClient.shouldOverrideUrlLoading(page.findViewById(R.id.web_view), link)
        // Drains the shadow's queue of started intents until it returns null and keeps the data of
        // each VIEW intent, so each call sees only the intents started since the previous call.
        fun viewed() = generateSequence { shadowOf(page).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString }.toList()
        assertTrue(follow("https://shop.example.invalid/offer"))
        assertEquals(listOf("https://shop.example.invalid/offer"), viewed())
        assertFalse(follow("https://help.example.invalid/contact"))
        assertEquals(emptyList<String>(), viewed())
        bridge.closeActivity()
        idle()
        // closeActivity finishes the page once the posted work has run.
        assertTrue(page.isFinishing)
    }

    @Test
    fun chatRowsRenderAndATappedVideoPlaysInThePreview() {
        backend.signIn()
        val main = open(MainActivity::class.java).get()
        val video = "https://cdn.example.invalid/v/reading.mp4"
        // The body is Gson JSON of an ImMessageModel, so its type decides which kind of row the
        // adapter builds; direction and fromAccount mark the message as sent by 10001 or received
        // from 20001.
        fun message(type: Int, text: String, out: Boolean) = MessageBuilder.createTextMessage("20001", SessionTypeEnum.P2P,
            Gson().toJson(ImMessageModel(type, text, messageTime = System.currentTimeMillis(), channelId = null))
        ).apply { direct = if (out) MsgDirectionEnum.Out else MsgDirectionEnum.In; fromAccount = if (out) "10001" else "20001" }
        val adapter = ImChatMessageAdapter()
        val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); this.adapter = adapter }
        main.setContentView(list)
        adapter.addMessage(message(IMCustomType.TXT.type, "Hi Alice", false))
        adapter.addMessage(message(IMCustomType.VIDEO.type, video, true))
        // Measuring and laying out by hand at 1080 by 1920 makes the RecyclerView bind its rows;
        // without this, findViewHolderForAdapterPosition returns null and row() throws.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY))
        list.layout(0, 0, 1080, 1920)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals("Hi Alice", row(0).findViewById<TextView>(R.id.tvChatContent).text.toString())
        // Tapping the content of the video row starts the preview, which the next lines read from
        // the shadow.
        row(1).findViewById<View>(R.id.chat_data_item_content_image).performClick()
        val shown = shadowOf(main).nextStartedActivity
        assertEquals(VideoPreviewActivity::class.java.name, shown.component?.className)

        // Gives the shadow player a 5000 ms media entry with no preparation delay for the tapped
        // URL only; the second URL has no entry, and the test expects that one to end in the error
        // state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video)), ShadowMediaPlayer.MediaInfo(5000, 0))
        // Each call opens a new preview and idles it so that the player can prepare before the
        // view's state is read.
        fun state(intent: Intent) = open(VideoPreviewActivity::class.java, intent).get().also { idle() }.findViewById<VideoCustomView>(R.id.view_video_play).currentState
        assertEquals(2, state(shown)) // playing
        // The copied intent differs only in its url extra, which shows that the preview plays
        // whatever that extra names.
        assertEquals(7, state(Intent(shown).putExtra("url", "https://cdn.example.invalid/v/gone.mp4"))) // error
    }

    /** Alice's main screen sent to the background with the overlay permission, once the server has her online there. */
    private fun mainInTheBackgroundWithOverlay(): ActivityController<MainActivity> {
        // The permission is granted before the screen opens, so the app sees it from the start.
        overlay(AppOpsManager.MODE_ALLOWED)
        backend.signIn()
        val main = open(MainActivity::class.java)
        UserInfoHelper.invokeLoginCallback()
        // Reads onlineStatus from the one users row for uid 10001; single() fails unless there is
        // exactly one row, and a missing value gives null.
        fun online() = (backend.server.rows("users", "uid", 10001).single()["onlineStatus"] as Number?)?.toInt()
        // The status has to reach 1 with the screen in front first, so the later change to 2 can
        // only come from stopping it.
        expect { online() == 1 }
        // The screen is stopped without being destroyed, so the caller can resume it later.
        main.pause().stop()
        expect { online() == 2 } // in the background with overlay permission the socket comes back; the float window shows
        return main
    }

    @Test
    fun aCallInTheBackgroundRingsWithANotificationAndTheFloatWindow() {
        val main = mainInTheBackgroundWithOverlay()
        // The float window is added through WindowManager, so its views are read from that
        // service's shadow.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        fun floats() = windows.views.filterIsInstance<MovableFloatHolderView>() // an earlier test's float may linger in the shadow
        assertTrue(floats().isNotEmpty())

        // The server pushes a call to 10001 on channel 56 from user 20002 with chatType 5.
        backend.server.push(10001, "CHAT_CALL", mapOf("channelId" to 56, "userId" to 20002, "chatType" to 5))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        expect { notifications.allNotifications.isNotEmpty() }
        // The intent that tapping the notification would send, read from the PendingIntent's
        // shadow.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // The action and the class are joined in one string, so a single assertion reports both.
        assertEquals("com.client.tarot.action.Video " + LaunchActivity::class.java.name, tap.action + " " + tap.component?.className)
        // single() requires exactly one float view with its call status showing.
        val float = floats().single { it.findViewById<View>(R.id.call_status_layout).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.connect_with_divination_master), float.findViewById<TextView>(R.id.call_info).text.toString())

        // An ending on the same channel and from the same user as the call should clear the
        // notification.
        backend.server.push(10001, "CHAT_ENDING", mapOf("channelId" to 56, "userId" to 20002))
        expect { notifications.allNotifications.isEmpty() }
        main.start().resume()
        // An identity check, so a new float view added after resume does not count as the old one.
        assertTrue(floats().none { it === float })
    }

    @Test
    fun anAdvisorWithoutOverlayPermissionGetsTheFloatWindowPopupOnTheMainScreen() {
        signInAdvisor()
        overlay(AppOpsManager.MODE_ERRORED)
        AppPreferences.lastCheckFloatPermissionDay = null // a fresh start: not checked today, no popup queued or shown
        PopupManager.clearQueue()
        PopupManager.setTypeShown(2, false)
        val main = open(MainActivity::class.java).get()
        // Only waits, without asserting, until the app start data has set the check day; the
        // dialog is asserted later.
        backend.waitFor { AppPreferences.lastCheckFloatPermissionDay != null } // the app start data came: the popup is queued
        EventBus.getDefault().post(DrawLotsFinishEvent()) // as the draw-lots page's bridge does: the home page reloads, then the queue shows
        expect { main.supportFragmentManager.fragments.any { it is OpenFloatWindowDialog } }
        // Taps the dialog's button, which should start the overlay settings screen.
        main.supportFragmentManager.fragments.single { it is OpenFloatWindowDialog }.requireView().findViewById<View>(R.id.tv_btn).performClick()
        idle()
        // The settings screen is started for a result, so it is read from the for-result queue.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun anAdvisorLeavingTheAppWithACallWaitingIsWarnedAndReported() {
        signInAdvisor()
        val main = open(MainActivity::class.java)
        // The call-waiting flag is set before the screen goes to the background, which is what
        // triggers the warning.
        VideoHelper.updateLiveChatCallWaiting(true)
        main.pause().stop()
        expect { ShadowToast.getTextOfLatestToast() == "Order pending. Answer calls to prevent potential service penalties." }
        // The report reaches the server as a punishments row for uid 20001 with scene 5.
        expect { backend.server.rows("punishments", "uid", 20001, "scene", 5).isNotEmpty() }
    }

    @Test
    fun aWebLinkOpensItsUrlParameterNotAnEarlierOneWhoseNameEndsInUrl() {
        backend.signIn()
        val main = open(MainActivity::class.java).get()
        // returnurl comes first and also ends in "url", so a lookup by suffix would return the faq
        // link; the assertion requires the value of the parameter named exactly url.
        CommandDispatcher.dispatch(main, "tarot://h5_open_inside?returnurl=https://help.example.invalid/faq&url=https://help.example.invalid/contact")
        assertEquals("https://help.example.invalid/contact", shadowOf(main).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun aSecondCallInTheBackgroundRestartsTheFloatWindowCountdownAtOneSecondATick() {
        mainInTheBackgroundWithOverlay()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        // Two calls on channels 56 and 57 with chatTypes 5 and 6; the wait below ends once some
        // float view shows the second string.
        backend.server.push(10001, "CHAT_CALL", mapOf("channelId" to 56, "userId" to 20002, "chatType" to 5))
        backend.server.push(10001, "CHAT_CALL", mapOf("channelId" to 57, "userId" to 20002, "chatType" to 6))
        expect { windows.views.filterIsInstance<MovableFloatHolderView>().any {
            it.findViewById<TextView>(R.id.call_info).text.toString() == app.getString(R.string.connect_with_divination_master2) } }
        // The countdown value after the second call has been shown, used as the starting point.
        val left = FloatWindowManager.restTime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Five seconds of looper time must take off exactly 5: with left at 30 it must read 25,
        // and a first countdown still running alongside the second would make it 20.
        assertEquals(left - 5, FloatWindowManager.restTime)
    }
}
