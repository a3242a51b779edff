package com.client.tarot.android.module.tarot

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.BaseUserBean
import com.client.common.databean.LoginEmailReq
import com.client.common.databean.One2OneChannelInfo
import com.client.common.databean.UserCardNoteBean
import com.client.common.http.CommonApiService
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.profile.SyncProfileAndOrderActivity
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.order.detail.OrderRateActivity
import com.client.tarot.android.module.tarot.dialog.ContinueLivingChatDialog
import com.client.tarot.android.module.tarot.dialog.EndOfConnectionDialog
import com.client.tarot.android.module.tarot.dialog.LivingChatSureToExitDialog
import com.client.tarot.android.module.tarot.dialog.RechargeToChatDialog
import com.client.tarot.android.module.tarot.living.TarotLiveAudioActivity
import com.client.tarot.android.module.tarot.living.TarotLiveTextActivity
import com.client.tarot.android.module.tarot.living.TarotLiveVideoActivity
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.repository.TarotRepository
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.opened
import com.client.tarot.android.widget.RatingBarView
import com.jalbeza.baselibrary.dialog.CommonDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.row
import stubs.server.table

/** Live calls as the app starts them: a tarot://tarot_live_chat link, then the call screen. */
@RunWith(RobolectricTestRunner::class)
class LiveCallFlowTest {
    @get:Rule val backend = AppBackend()
    private val screens = mutableListOf<ActivityController<*>>()

    /** Call screens hold the app-wide call state until they are destroyed; signing out stops the socket. */
    @After
    fun closeScreens() {
        screens.forEach { it.pause().stop().destroy() }
        UserInfoHelper.invokeLogoutCallback()
        // The closed socket reports its failure on OkHttp's thread: it must find no user, or it reconnects into the next test.
        val closed = System.currentTimeMillis()
        backend.waitFor { System.currentTimeMillis() - closed > 1500 }
    }

    private fun openCall(intent: Intent?) = Robolectric.buildActivity(TarotLiveTextActivity::class.java, intent).also { screens += it }.setup().get()

    /** Logs in with a seed account's password as the e-mail login does; the answer is the user the app stores. */
    private fun login(email: String, password: String): BaseUserBean =
        runBlocking { HttpClientHolder.getServiceConfigOrDefault().loginWithEmail(LoginEmailReq().apply { this.email = email; this.password = password }).execute() }

    /** Signs out and in on this device: the stored user holds the profile, IM and the socket start. */
    private fun signInAs(email: String, password: String): BaseUserBean {
        UserInfoHelper.invokeLogoutCallback()
        return login(email, password).also { UserInfoHelper.saveUser(it); UserInfoHelper.invokeLoginCallback() }
    }

    /** Sends one request as the other side's own device would, with its stored user, then restores this one. */
    private fun <T> onOtherDevice(other: BaseUserBean, request: suspend CommonApiService.() -> T): T {
        val me = UserInfoHelper.getStoredUser()
        UserInfoHelper.saveUser(other)
        try { return runBlocking { HttpClientHolder.getServiceConfigOrDefault().request() } } finally { UserInfoHelper.saveUser(me) }
    }

    /** Opens the launcher with a notification link and returns the screen it opens besides the main one. */
    private fun openLink(link: String): Intent? {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LaunchActivity::class.java).setAction(link)).also { screens += it }.setup().get()
        var next: Intent? = null
        backend.waitFor {
            next = generateSequence { shadowOf(launch).nextStartedActivity }.firstOrNull { !it.component!!.className.endsWith("MainActivity") }
            next != null
        }
        return next
    }

    /** The call's status on the server (0 placed, 1 ringing, 2 talking, 3 ended, 4 cancelled), once it reads [expected] or 10 s pass. */
    private fun status(channelId: String?, expected: Int): Int? {
        var status: Int? = null
        var asking = false
        backend.waitFor {
            if (!asking && status != expected) {
                asking = true
                LivingRepository.fetchLiveStatus(channelId, success = { status = it; asking = false }, error = { asking = false })
            }
            status == expected
        }
        return status
    }

    @Test
    fun callLinkRingsTheAdvisorAndCancellingEndsTheCall() {
        signInAs("alice@example.com", "alice123")
        val next = openLink("tarot://tarot_live_chat?userId=20001&chatType=4")!!
        assertEquals(TarotLiveTextActivity::class.java.name, next.component?.className)
        val call = openCall(next)
        assertEquals(1, status(call.channelId, 1)) // the caller joined the channel and reported the call
        val waiting = call.waitingFragment!!
        backend.waitFor { waiting.view?.findViewById<TextView>(R.id.tv_nickname)?.text == "Luna" }
        assertEquals("Luna", waiting.view!!.findViewById<TextView>(R.id.tv_nickname).text)

        waiting.view!!.findViewById<View>(R.id.iv_cancel_calling).performClick()
        backend.waitFor { call.supportFragmentManager.fragments.any { it is CommonDialog } }
        val confirm = call.supportFragmentManager.fragments.first { it is CommonDialog }.view!!.findViewById<View>(R.id.tv_ok)
        confirm.performClick()
        confirm.performClick() // the first tap only asks for a second one
        backend.waitFor { call.isFinishing }
        assertTrue(call.isFinishing)
        assertEquals(4, status(call.channelId, 4))
    }

    @Test
    fun callStartsOnlyWithAProfileAndEnoughDiamonds() {
        backend.signIn() // a stored user without birthday and gender
        assertEquals(SyncProfileAndOrderActivity::class.java.name, openLink("tarot://tarot_live_chat?userId=20001&chatType=4")?.component?.className)
        signInAs("bob@example.com", "bob123") // no diamonds: the server answers 12001
        assertEquals(PaymentActivity::class.java.name, openLink("tarot://tarot_live_chat?userId=20001&chatType=4")?.component?.className)
    }

    @Test
    fun advisorAnswersAnIncomingCallAndSeesTheEndOfIt() {
        val alice = login("alice@example.com", "alice123")
        signInAs("luna@example.com", "luna123")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).also { screens += it }.setup().get()
        backend.waitFor { backend.server.row("users", "uid", 20001L)["onlineSince"] != null } // the server holds Luna's socket
        val placed = onOtherDevice(alice) { getLivingCallChannel("20001", 4).execute<One2OneChannelInfo>() }
        var next: Intent? = null
        backend.waitFor { next = generateSequence { shadowOf(launch).nextStartedActivity }.firstOrNull { it.component!!.className.contains("TarotLive") }; next != null }
        val call = openCall(next)
        assertEquals(placed.channelId, call.channelId)
        val ringing = call.callingFragment!!
        backend.waitFor { ringing.view?.findViewById<TextView>(R.id.tv_nickname)?.text == "Alice" }
        ringing.view!!.findViewById<View>(R.id.iv_answer_be_calling).performClick()
        backend.waitFor { call.isChatHangIn }
        assertEquals(2, status(call.channelId, 2))
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.text_message_view).visibility)

        // The advisor's card of the caller: a note saved there is stored for that user.
        val card = call.findViewById<View>(R.id.view_user_info_card)
        val gender = card.findViewById<TextView>(R.id.cl_user_information_card_detail_gender_val)
        backend.waitFor { gender.text == "Female" } // the card is bound once the time left is known
        assertEquals(View.VISIBLE, card.visibility)
        card.findViewById<View>(R.id.tv_user_information_card_edit_button).performClick()
        card.findViewById<EditText>(R.id.et_notes).setText("Asks about her career")
        card.findViewById<View>(R.id.tv_user_information_card_save_button).performClick()
        var notes: List<UserCardNoteBean>? = null
        backend.waitFor { card.findViewById<RecyclerView>(R.id.rv_user_information_card_list).adapter?.itemCount == 1 }
        TarotRepository.fetchUserCardNotes(10001, success = { notes = it })
        backend.waitFor { notes != null }
        assertEquals(listOf("Asks about her career"), notes!!.map { it.note })

        onOtherDevice(alice) { endLiving(call.channelId, true, false).execute() }
        backend.waitFor { call.supportFragmentManager.fragments.any { it is EndOfConnectionDialog } }
        assertEquals(3, status(call.channelId, 3))
        val end = call.supportFragmentManager.fragments.first { it is EndOfConnectionDialog }
        end.view!!.findViewById<View>(R.id.btn_send_now).performClick() // a message to the caller
        assertEquals(IMChatActivity::class.java.name, shadowOf(call).nextStartedActivity?.component?.className)
    }

    /** The user ends the connected call from its screen and rates it with five stars from the end dialog. */
    private fun endAndRate(call: TarotLiveTextActivity) {
        call.findViewById<View>(R.id.ll_header_avatar).performClick()
        backend.waitFor { call.supportFragmentManager.fragments.any { it is LivingChatSureToExitDialog } }
        call.supportFragmentManager.fragments.first { it is LivingChatSureToExitDialog }.view!!.findViewById<View>(R.id.tv_end_the_chat).performClick()
        backend.waitFor { call.supportFragmentManager.fragments.any { it is RechargeToChatDialog } }
        assertTrue(call.supportFragmentManager.fragments.any { it is RechargeToChatDialog })
        assertEquals(3, status(call.channelId, 3))
        // Declining the recharge ends the call; the end dialog's rating is stored on the call's order.
        call.supportFragmentManager.fragments.first { it is RechargeToChatDialog }.view!!.findViewById<View>(R.id.view_recharge_to_chat_end_the_chat).performClick()
        backend.waitFor { call.supportFragmentManager.fragments.any { it is EndOfConnectionDialog } }
        call.supportFragmentManager.fragments.first { it is EndOfConnectionDialog }.view!!.findViewById<View>(R.id.btn_rate).performClick()
        val rate = backend.opened(OrderRateActivity::class.java).also { it.findViewById<RatingBarView>(R.id.order_rate_star_bar).setSelectedNumber(5) }
        rate.findViewById<View>(R.id.ll_submit_btn).performClick()
        val orderId = call.channelId!!.toLong()
        backend.waitFor { backend.server.table("evaluations").any { it["orderId"] == orderId } }
        assertEquals(5L, backend.server.row("evaluations", "orderId", orderId)["score"])
    }

    @Test
    fun userEndingAConnectedCallConfirmsTheExitAndIsOfferedARecharge() {
        val luna = login("luna@example.com", "luna123")
        signInAs("alice@example.com", "alice123")
        val call = openCall(openLink("tarot://tarot_live_chat?userId=20001&chatType=4"))
        onOtherDevice(luna) { getLivingAnswerChannel(call.channelId).execute<One2OneChannelInfo>() }
        backend.waitFor { call.isChatHangIn } // the server's ANSWER_SUCCESS push connected the call
        assertTrue(call.isChatHangIn)

        endAndRate(call)

        // Back on the home page within five minutes, the ended call can be continued.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens += it }.setup().get()
        backend.waitFor { main.supportFragmentManager.fragments.any { it is ContinueLivingChatDialog } }
        main.supportFragmentManager.fragments.first { it is ContinueLivingChatDialog }.view!!.findViewById<View>(R.id.btn_continue_chat_continue).performClick()
        var next: Intent? = null
        backend.waitFor { next = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component!!.className.contains("TarotLive") }; next != null }
        val again = openCall(next)
        assertTrue(again.continueOrder == true)
        assertEquals(1, status(again.channelId, 1))
        // Luna answers the continued call; ended and rated the same way, its rating is stored on its own order.
        onOtherDevice(luna) { getContinueAnswerChannel(again.channelId).execute<One2OneChannelInfo>() }
        backend.waitFor { again.isChatHangIn }
        endAndRate(again)
    }

    @Test
    fun audioAndVideoCallsOpenTheirScreensWithTheCameraPreviewForVideo() {
        backend.server.table("services").add(mutableMapOf("id" to 106L, "uid" to 20001L, "category" to 2L, "type" to 6L, "price" to 8.0, "status" to 1L))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        signInAs("alice@example.com", "alice123")
        val audio = Robolectric.buildActivity(TarotLiveAudioActivity::class.java, openLink("tarot://tarot_live_chat?userId=20001&chatType=5"))
            .also { screens += it }.setup().get()
        backend.waitFor { audio.waitingFragment?.view?.findViewById<TextView>(R.id.tv_nickname)?.text == "Luna" }
        assertEquals(1, status(audio.channelId, 1))
        audio.hangUp(false)
        backend.waitFor { audio.isFinishing }
        assertEquals(4, status(audio.channelId, 4))

        val video = Robolectric.buildActivity(TarotLiveVideoActivity::class.java, openLink("tarot://tarot_live_chat?userId=20001&chatType=6"))
            .also { screens += it }.setup().get()
        backend.waitFor { video.waitingFragment?.view?.findViewById<TextView>(R.id.tv_nickname)?.text == "Luna" }
        assertEquals(1, status(video.channelId, 1))
        assertNotNull(video.findViewById<View>(R.id.big_video_holder).findViewById<View>(R.id.texture_local_preview))
    }
}
