package com.client.tarot.android.socket

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.time.Duration
import com.client.common.databean.BaseUserBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.module.candle.dialog.CandleCongratulationsDialog
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.tarot.living.TarotLiveAudioActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.utils.RecentContactCache
import com.client.tarot.android.utils.im.IMHelper
import com.client.tarot.android.utils.im.ImMessageFactory
import com.netease.nimlib.NimHost
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.event.model.Event
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import app.online.OnlineStateCache
import app.online.OnlineStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import com.client.tarot.android.R
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The signed-in app's socket to the backend stand-in and what its pushes do; IM through the NIM stand-in. */
@RunWith(RobolectricTestRunner::class)
class RealtimeFlowTest {
    @get:Rule val backend = AppBackend()

    private var screen: ActivityController<MainActivity>? = null

    @After
    fun closeSocket() {
        runCatching { screen?.pause()?.stop()?.destroy() }
        WebSocketManager.closeSocket()
    }

    private fun online(uid: Int = 10001) = (backend.server.rows("users", "uid", uid).single()["onlineStatus"] as Number?)?.toInt()

    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** A chat message as the app writes them, come in from [from]. */
    private fun incoming(from: String, text: String) = MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P,
        Gson().toJson(ImMessageModel(IMCustomType.TXT.type, text, messageTime = System.currentTimeMillis(), channelId = null))
    ).apply { direct = MsgDirectionEnum.In; fromAccount = from }

    /** The main screen open when the login callback runs (AppUtils.onLoginSuccess): the socket opens and the server marks Alice online. */
    private fun signInOnMainScreen(): ActivityController<MainActivity> {
        UserInfoHelper.invokeLogoutCallback() // whoever the IM host still holds is signed out
        backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }
        UserInfoHelper.invokeLoginCallback()
        backend.waitFor { online() == 1 }
        assertEquals(1, online())
        return main
    }

    private fun startSignedIn(): MainActivity = signInOnMainScreen().get()

    @Test
    fun socketOpensAfterLoginClosesInTheBackgroundAndReconnectsOnReturn() {
        val main = signInOnMainScreen()
        main.pause().stop()
        backend.waitFor { online() == 0 }
        assertEquals(0, online())
        main.start().resume()
        backend.waitFor { online() == 1 }
        assertEquals(1, online())
    }

    @Test
    fun aStaleTokenIsRefusedBySocketAndSignsTheUserOut() {
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "10001"; token = "stale" })
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        UserInfoHelper.invokeLoginCallback()
        backend.waitFor { !UserInfoHelper.isLoggedIn() }
        assertFalse(UserInfoHelper.isLoggedIn())
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.site_string_login_expired)))
    }

    @Test
    fun pushesShowTheirToastPopupAndCallScreen() {
        val main = startSignedIn()
        backend.server.push(10001, "SHOW_TOAST", mapOf("content" to "Your order was declined"))
        backend.waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("Your order was declined", ShadowToast.getTextOfLatestToast())
        backend.server.push(10001, "SHOW_TOAST", mapOf("message" to "no content"))
        backend.server.push(10001, "CANDLE_RECEIVE_POPUP", mapOf("candleId" to 7, "name" to "Love candle", "image" to "c.png"))
        backend.waitFor { main.supportFragmentManager.fragments.any { it is CandleCongratulationsDialog } }
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(main.supportFragmentManager.fragments.any { it is CandleCongratulationsDialog })

        backend.server.push(10001, "CHAT_CALL", mapOf("channelId" to 55, "userId" to 20001, "chatType" to 5))
        backend.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == TarotLiveAudioActivity::class.java.name }
        val call = shadowOf(main).nextStartedActivity
        assertEquals(TarotLiveAudioActivity::class.java.name, call.component?.className)
        assertTrue(call.getStringExtra("ONE_2_ONE_CHANNEL_INFO")!!.contains("55"))
    }

    @Test
    fun imSignsInSendsAndNotifiesIncomingChatWithItsDeepLink() {
        startSignedIn()
        backend.waitFor { NIMClient.getStatus() == StatusCode.LOGINED }
        assertEquals("10001", IMHelper.imAccount)

        ImMessageFactory.createTextMessage(null, "20001", SessionTypeEnum.P2P, "Hello Luna", false, false)
        backend.waitFor { backend.server.rows("imChats", "uid", 10001, "toUid", 20001).isNotEmpty() }
        assertTrue(backend.server.rows("imChats", "uid", 10001, "toUid", 20001).single()["content"].toString().contains("Hello Luna"))
        backend.waitFor { NIMClient.getService(MsgService::class.java).queryRecentContact("20001", SessionTypeEnum.P2P) != null }
        assertNotNull(NIMClient.getService(MsgService::class.java).queryRecentContact("20001", SessionTypeEnum.P2P))

        // Luna's profile is known to the IM host; her answer comes after the start-up sync.
        NIMClient.getService(UserService::class.java).fetchUserInfo(listOf("20001")).setCallback(null)
        NIMClient.getService(UserService::class.java).getUserInfo("20001").update(mapOf(UserInfoFieldEnum.Name to "Luna"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val answer = incoming("20001", "Hi Alice")
        NimHost.receiveMessage.notifyAll(listOf(answer))
        backend.waitFor { notifications.isNotEmpty() }
        val chat = notifications.single()
        assertEquals("Luna", shadowOf(chat).contentTitle)
        assertEquals("Hi Alice", shadowOf(chat).contentText)
        val tap = shadowOf(chat.contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, tap.component?.className)
        assertEquals("tarot://im_chat?contactId=20001", tap.action)
        assertEquals(OnlineStatus.Online, OnlineStateCache.getState("20001")?.onlineState)

        // A push payload the IM host delivers becomes a notification opening its jump URL.
        NimHost.customNotification.notifyAll(CustomNotification("111111", "{}",
            mapOf("pushTitle" to "New reading", "pushContent" to "Your reading is ready", "jumpUrl" to "tarot://mine_tab")))
        backend.waitFor { notifications.size == 2 }
        val push = notifications.single { shadowOf(it).contentTitle == "New reading" }
        assertEquals("tarot://mine_tab", shadowOf(push.contentIntent).savedIntent.action)
    }

    @Test
    fun presenceEventsOfAdvisorsAreCachedAndAnOfflineOneIsDropped() {
        startSignedIn()
        backend.waitFor { NIMClient.getStatus() == StatusCode.LOGINED }
        val now = System.currentTimeMillis()
        NimHost.eventChanged.notifyAll(listOf(Event(1, 1, "20001", now, mapOf(2 to "{\"net_state\":1,\"online_state\":0}")),
            Event(1, 1, "20002", now, mapOf(2 to "{\"net_state\":1,\"online_state\":0}"))))
        backend.waitFor { OnlineStateCache.getState("20002") != null }
        assertEquals(OnlineStatus.Online, OnlineStateCache.getState("20001")?.onlineState)
        NimHost.eventChanged.notifyAll(listOf(Event(1, 2, "20002", now + 1, null)))
        backend.waitFor { OnlineStateCache.getState("20002") == null }
        assertNull(OnlineStateCache.getState("20002"))
        assertEquals(OnlineStatus.Online, OnlineStateCache.getState("20001")?.onlineState)
    }

    @Test
    fun anAdvisorsRecentContactsGetTheirUserDataFromTheServer() {
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true; type = 1 })
        val message = incoming("10001", "Hello")
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, false)
        var done = false
        RecentContactCache.loadUserData({}, { done = true })
        backend.waitFor { done }
        assertEquals(2, RecentContactCache.getUserData("10001")?.level)
    }
}
