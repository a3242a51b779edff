/*
 * Checks the signed-in app's realtime paths: its socket to AppBackend's server, the pushes sent
 * over it, and IM through NIMClient and the NimHost hooks that deliver incoming messages and
 * custom notifications. signIn builds MainActivity first and then runs the login callback, which
 * starts the socket and IM. Tests then poll with expect until the server's users row, the NIM
 * status, OnlineStateCache or the shadow NotificationManager shows the result. Messages a test
 * creates are kept in added and chat screens in chats. signOut destroys those screens, runs the
 * logout callback, deletes the added messages from local history and clears popup state.
 */
package com.client.tarot.android.socket

import android.app.AppOpsManager
import android.app.NotificationManager
import android.os.Looper
import android.os.Process
import app.online.OnlineStateCache
import app.online.OnlineStatus
import com.client.common.databean.BaseUserBean
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.candle.dialog.CandleCongratulationsDialog
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.tarot.living.TarotLiveAudioActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.socketOf
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.RecentContactCache
import com.client.tarot.android.utils.im.IMHelper
import com.client.tarot.android.utils.im.ImMessageFactory
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.netease.nimlib.NimHost
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The signed-in app's socket to the backend stand-in and what its pushes do; IM through the NIM stand-in. */
@RunWith(RobolectricTestRunner::class)
class RealtimeFlowTest {
    @get:Rule val backend = AppBackend()
    private var screen: ActivityController<MainActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the notifications posted at that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Every message a test creates lands here so signOut can delete it from local chat history.
     */
    private val added = mutableListOf<IMMessage>()
    /**
     * Chat screens opened by chatWith; signOut destroys each one.
     */
    private val chats = mutableListOf<ActivityController<IMChatActivity>>()

    @After
    fun signOut() {
        // Each teardown step is wrapped so that a lifecycle error in one screen does not stop the
        // rest of the cleanup.
        chats.forEach { runCatching { it.pause().stop().destroy() } }
        runCatching { screen?.pause()?.stop()?.destroy() }
        UserInfoHelper.invokeLogoutCallback() // the app's sign-out ends IM and the socket; the cancelled socket then finds no user to reconnect
        // Gives the logout's background work time, then runs what it posted to the main looper
        // before history is deleted.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        added.forEach { NIMClient.getService(MsgService::class.java).deleteChattingHistory(it) }
        PopupManager.clearQueue()
        SPUtils.getInstance().clear() // home popups count their showings here, and it outlives the test
    }

    /** The chat with [uid] as an advisor's page opens it, over the main screen. */
    private fun chatWith(uid: Long) = screen!!.get().let { main ->
        IMChatActivity.start(main, uid, "$uid")
        // Under Robolectric, start() records the intent on the main screen's shadow instead of
        // launching it. The chat activity is built from that recorded intent.
        Robolectric.buildActivity(IMChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { chats += it }
    }

    /**
     * Polls for up to ten seconds, then asserts the condition, so a timeout fails here rather than
     * letting the test carry on.
     */
    private fun expect(done: () -> Boolean) = backend.waitFor(done).also { assertTrue(done()) }
    /**
     * Reads onlineStatus from the server's users row for 10001, yielding null when the column has
     * no number.
     */
    private fun online() = (backend.server.rows("users", "uid", 10001).single()["onlineStatus"] as Number?)?.toInt()

    /** A chat message as the app writes them, come in from [from]. */
    private fun incoming(from: String, text: String) = MessageBuilder.createTextMessage(from, P2P,
        Gson().toJson(ImMessageModel(IMCustomType.TXT.type, text, messageTime = System.currentTimeMillis(), channelId = null))
    ).apply { direct = MsgDirectionEnum.In; fromAccount = from; added += this }

    /** The main screen open when the login callback runs (as AppUtils.onLoginSuccess does): socket and IM start. */
    private fun signIn(user: BaseUserBean? = null): ActivityController<MainActivity> {
        UserInfoHelper.invokeLogoutCallback() // whoever the IM host still holds is signed out
        // A given user is saved as is; this is how the stale-token test gets a token the server
        // will not accept.
        if (user == null) backend.signIn() else UserInfoHelper.saveUser(user)
        // The login callback runs after setup, so the main screen already exists when the socket
        // and IM start.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it; UserInfoHelper.invokeLoginCallback() }
    }

    @Test
    fun socketOpensAfterLoginClosesInTheBackgroundAndReconnectsOnReturn() {
        shadowOf(app.getSystemService(AppOpsManager::class.java)) // no overlay permission: the background closes the socket
            .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val main = signIn()
        // The row reads 1 after login, 0 after pause and stop, and 1 again after start and resume.
        expect { online() == 1 }
        main.pause().stop()
        expect { online() == 0 }
        main.start().resume()
        expect { online() == 1 }
    }

    @Test
    fun aStaleTokenIsRefusedBySocketAndSignsTheUserOut() {
        // The token differs from the seed token seedtoken10001, so the socket is refused and the
        // app signs the user out.
        signIn(BaseUserBean().apply { uid = "10001"; token = "stale" })
        expect { !UserInfoHelper.isLoggedIn() }
        // The sign-out shows the login-expired string as a toast.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.site_string_login_expired)))
    }

    @Test
    fun pushesShowTheirToastPopupAndCallScreen() {
        val main = signIn().get()
        expect { online() == 1 }
        // push sends a typed message on user 10001's socket; a SHOW_TOAST with a content field
        // shows that text.
        backend.server.push(10001, "SHOW_TOAST", mapOf("content" to "Your order was declined"))
        expect { ShadowToast.getTextOfLatestToast() == "Your order was declined" }
        // A SHOW_TOAST without content shows nothing, which is why shownToastCount is still 1
        // after the candle popup.
        backend.server.push(10001, "SHOW_TOAST", mapOf("message" to "no content"))
        backend.server.push(10001, "CANDLE_RECEIVE_POPUP", mapOf("candleId" to 7, "name" to "Love candle", "image" to "c.png"))
        // The candle push shows CandleCongratulationsDialog as a fragment of the main screen.
        expect { main.supportFragmentManager.fragments.any { it is CandleCongratulationsDialog } }
        assertEquals(1, ShadowToast.shownToastCount())
        backend.server.push(10001, "CHAT_CALL", mapOf("channelId" to 55, "userId" to 20001, "chatType" to 5))
        // A CHAT_CALL push starts TarotLiveAudioActivity. peek leaves the intent in place, so the
        // next line can take it and find channelId 55 in its channel extra.
        expect { shadowOf(main).peekNextStartedActivity()?.component?.className == TarotLiveAudioActivity::class.java.name }
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("ONE_2_ONE_CHANNEL_INFO")!!.contains("55"))
    }

    @Test
    fun imSignsInSendsAndNotifiesIncomingChatAndPushesWithTheirDeepLinks() {
        signIn()
        // IM sign-in completes asynchronously, and the IM account used is the user's uid.
        expect { NIMClient.getStatus() == StatusCode.LOGINED }
        assertEquals("10001", IMHelper.imAccount)
        // The outgoing message is recorded for cleanup. The test then finds it in the server's
        // imChats rows and in the local recent contacts.
        added += ImMessageFactory.createTextMessage(null, "20001", P2P, "Hello Luna", false, false)
        expect { backend.server.rows("imChats", "uid", 10001, "toUid", 20001).any { "Hello Luna" in it["content"].toString() } }
        expect { NIMClient.getService(MsgService::class.java).queryRecentContact("20001", P2P) != null }

        // Answers come after the start-up sync. With Orion's chat open, his message raises nothing (the IM host has his name from
        // the backend) and Luna's a notification titled with hers; opening her chat clears it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        chatWith(20002)
        NimHost.receiveMessage.notifyAll(listOf(incoming("20002", "Are you there?")))
        expect { NIMClient.getService(UserService::class.java).getUserInfo("20002")?.name == "Orion" }
        NimHost.receiveMessage.notifyAll(listOf(incoming("20001", "Hi Alice")))
        expect { notifications.isNotEmpty() }
        // single() fails if the message from 20002, whose chat is open, had raised a notification
        // too.
        val chat = notifications.single()
        assertEquals("Luna: Hi Alice", "${shadowOf(chat).contentTitle}: ${shadowOf(chat).contentText}")
        // savedIntent is the intent inside the notification's PendingIntent. It opens
        // LaunchActivity with the deep link as its action.
        val tap = shadowOf(chat.contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, tap.component?.className)
        assertEquals("tarot://im_chat?contactId=20001", tap.action)
        assertEquals(OnlineStatus.Online, OnlineStateCache.getState("20001")?.onlineState)
        chatWith(20001)
        // Opening the chat with 20001 removes its notification.
        assertTrue(notifications.isEmpty())

        // A custom notification's pushTitle, pushContent and jumpUrl become a notification whose
        // tap intent carries jumpUrl as its action.
        NimHost.customNotification.notifyAll(CustomNotification("111111", "{}",
            mapOf("pushTitle" to "New reading", "pushContent" to "Your reading is ready", "jumpUrl" to "tarot://mine_tab")))
        expect { notifications.any { shadowOf(it).contentTitle == "New reading" } }
        assertEquals("tarot://mine_tab", shadowOf(notifications.first { shadowOf(it).contentTitle == "New reading" }.contentIntent).savedIntent.action)
    }

    @Test
    fun presenceOfContactsComesFromTheirSubscriptionAndAnOfflineOneIsDropped() {
        // Alice has chatted with Luna (online in the seed) and Orion: the app's start-up IM sign-in subscribes to their presence.
        listOf("20001", "20002").forEach { NIMClient.getService(MsgService::class.java).saveMessageToLocal(incoming(it, "Hello"), false) }
        // Unlike signIn(), this does not run the login callback; only the main screen is built.
        backend.signIn()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        expect { OnlineStateCache.getState("20001")?.onlineState == OnlineStatus.Online }
        // 20002 has no entry while offline.
        assertEquals(null, OnlineStateCache.getState("20002"))
        // Orion's app opens its socket, then closes it: the subscription publishes both changes.
        val orion = backend.socketOf(20002)
        expect { OnlineStateCache.getState("20002")?.onlineState == OnlineStatus.Online }
        // 1000 is the WebSocket normal-closure code.
        orion.close(1000, null)
        // Going offline removes the entry rather than storing an offline state, and 20001's entry
        // is left untouched.
        expect { OnlineStateCache.getState("20002") == null }
        assertEquals(OnlineStatus.Online, OnlineStateCache.getState("20001")?.onlineState)
    }

    @Test
    fun anAdvisorsRecentContactsGetTheirUserDataFromTheServer() {
        // Here the stored user is advisor 20001, and the saved message comes from 10001, so 10001
        // is the recent contact whose data is loaded.
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true; type = 1 })
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(incoming("10001", "Hello"), false)
        var done = false
        // Only the second callback is used, to end the wait.
        RecentContactCache.loadUserData({}, { done = true })
        expect { done }
        // The level for 10001 comes from the server's data.
        assertEquals(2, RecentContactCache.getUserData("10001")?.level)
    }

    @Test
    fun aPlainTextChatMessageStillRaisesItsNotification() {
        signIn()
        expect { NIMClient.getStatus() == StatusCode.LOGINED }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // past the start-up sync
        // A text message whose content is the words alone, not the app's JSON.
        val plain = MessageBuilder.createTextMessage("20001", P2P, "Hi Alice")
            .apply { direct = MsgDirectionEnum.In; fromAccount = "20001"; added += this }
        // The body is plain text rather than the JSON that incoming() builds, yet the same title
        // and text are expected.
        NimHost.receiveMessage.notifyAll(listOf(plain))
        expect { notifications.isNotEmpty() }
        val chat = notifications.single()
        assertEquals("Luna: Hi Alice", "${shadowOf(chat).contentTitle}: ${shadowOf(chat).contentText}")
    }
}
