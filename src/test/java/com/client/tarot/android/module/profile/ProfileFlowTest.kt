package com.client.tarot.android.module.profile

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.databean.BaseUserBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.profile.dialog.ProfileIntroGuideDialog
import com.client.tarot.android.module.profile.email.EmailBindActivity
import com.client.tarot.android.module.profile.order_setting.AdvisorOrderIntroductionEditActivity
import com.client.tarot.android.module.profile.order_setting.AdvisorOrderSettingActivity
import com.client.tarot.android.module.profile.order_setting.AdvisorOrderSettingFragment
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorOrderInstructionSettingView
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorOrderSettingView
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.module.tarot.living.TarotLiveTextActivity
import com.client.tarot.android.testing.AppBackend
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Profile edit of users and advisors, the text editor, e-mail binding and the advisor's order settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun signInLuna() = UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true })
    private fun luna() = backend.server.rows("users", "uid", 20001L).single()

    @Test
    fun userProfileEditSavesNameAndGender() {
        backend.signIn()
        val screen = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_name).setText("Alice B")
        screen.findViewById<TextView>(R.id.tv_gender_male).performClick()
        screen.findViewById<TextView>(R.id.tv_rtxt).performClick()
        backend.waitFor { screen.isFinishing }
        val alice = backend.server.rows("users", "uid", 10001L).single()
        assertEquals(listOf("Alice B", "1"), listOf(alice["nickname"], alice["gender"].toString().toDouble().toInt().toString()))
    }

    @Test
    fun emailBindingRefusesAWrongCodeAndBindsWithTheSentOne() {
        backend.signIn()
        val screen = Robolectric.buildActivity(EmailBindActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_email).setText("alice.new@example.com")
        val out = System.out
        val mailbox = ByteArrayOutputStream()
        System.setOut(PrintStream(mailbox, true))
        try {
            screen.findViewById<TextView>(R.id.tv_send_code).performClick()
            backend.waitFor { mailbox.toString().contains("e-mail code for alice.new@example.com") }
        } finally {
            System.setOut(out)
        }
        val code = Regex("alice.new@example.com: (\\d+)").find(mailbox.toString())!!.groupValues[1]
        screen.findViewById<EditText>(R.id.et_code).setText("000000")
        screen.findViewById<TextView>(R.id.btn_next).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(!screen.isFinishing)
        assertEquals("alice@example.com", backend.server.rows("users", "uid", 10001L).single()["email"])

        Thread.sleep(600) // one tap per 500 ms
        screen.findViewById<EditText>(R.id.et_code).setText(code)
        screen.findViewById<TextView>(R.id.btn_next).performClick()
        backend.waitFor { screen.isFinishing }
        val alice = backend.server.rows("users", "uid", 10001L).single()
        assertEquals(listOf<Any?>("alice.new@example.com", 210.0), listOf(alice["email"], alice["diamonds"]))
        assertEquals("alice.new@example.com", UserInfoHelper.getEmail())
    }

    @Test
    fun advisorIntroGoesThroughItsGuideAndTheTextEditorAndSavingAsksForWhatIsMissing() {
        signInLuna()
        val screen = Robolectric.buildActivity(AdvisorProfileEditActivity::class.java).setup().get()
        val intro = screen.findViewById<ViewGroup>(R.id.view_edit_info_intro)
        intro.getChildAt(1).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is ProfileIntroGuideDialog })
        intro.getChildAt(1).performClick() // the guide shows once; then the editor opens
        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(InfoEditDetailActivity::class.java.name, editor.component?.className)
        val edit = Robolectric.buildActivity(InfoEditDetailActivity::class.java, editor).setup().get()
        edit.findViewById<EditText>(R.id.ed_info_edit_detail_content).setText("Tarot reader since 2010")
        edit.findViewById<TextView>(R.id.tv_rtxt).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(edit.isFinishing)
        assertEquals("Tarot reader since 2010", (intro.getChildAt(1) as TextView).text.toString())

        // The stored user has no cover yet: saving names the first missing field.
        screen.findViewById<TextView>(R.id.tv_save).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please add Background image!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCallWithoutABirthdayFirstOpensTheProfileSyncWhoseNotNowConnects() {
        backend.signIn() // the stored user has no birthday yet
        val front = Robolectric.buildActivity(EmailBindActivity::class.java).setup().get()
        ChatStarter.startCall("20001", 4)
        backend.waitFor { shadowOf(front).peekNextStartedActivity() != null }
        val sync = shadowOf(front).nextStartedActivity
        assertEquals(SyncProfileAndOrderActivity::class.java.name, sync.component?.className)
        val page = Robolectric.buildActivity(SyncProfileAndOrderActivity::class.java, sync).setup().get()
        page.findViewById<View>(R.id.tv_sync_profile_and_order_not_now).performClick()
        backend.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val call = shadowOf(page).nextStartedActivity
        assertEquals(TarotLiveTextActivity::class.java.name, call.component?.className)
        assertTrue(call.getStringExtra("ONE_2_ONE_CHANNEL_INFO")!!.contains("20001"))
    }

    @Test
    fun textEditorKeepsTooShortATextOpen() {
        backend.signIn()
        val intent = Intent(app, InfoEditDetailActivity::class.java).putExtra("title", "About me").putExtra("minLength", 10).putExtra("length", 50)
        val edit = Robolectric.buildActivity(InfoEditDetailActivity::class.java, intent).setup().get()
        edit.findViewById<EditText>(R.id.ed_info_edit_detail_content).setText("short")
        edit.findViewById<TextView>(R.id.tv_rtxt).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(!edit.isFinishing)
        assertTrue(edit.supportFragmentManager.fragments.isNotEmpty())
    }

    @Test
    fun orderSettingsFromTheMeTabCheckThePriceRangeThenSaveThePriceAndTheInstruction() {
        signInLuna()
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.me))
        val main = Robolectric.buildActivity(MainActivity::class.java, tab).setup().get()
        main.findViewById<View>(R.id.me_order_setting_item).performClick()
        val next = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == AdvisorOrderSettingActivity::class.java.name }
        val screen = Robolectric.buildActivity(AdvisorOrderSettingActivity::class.java, next).setup().get()
        val reading = screen.supportFragmentManager.fragments.filterIsInstance<AdvisorOrderSettingFragment>().first()
        val rows = reading.requireView().findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
        backend.waitFor { (0 until rows.childCount).any { rows.getChildAt(it) is AdvisorOrderSettingView } }
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<AdvisorOrderSettingView>().single()
        row.findViewById<EditText>(R.id.et_order_price_val).setText("500")
        row.findViewById<TextView>(R.id.btn_order_save).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.input_gift_count_limit_tip), ShadowToast.getTextOfLatestToast())
        Thread.sleep(600) // one tap per 500 ms
        row.findViewById<EditText>(R.id.et_order_price_val).setText("45")
        row.findViewById<TextView>(R.id.btn_order_save).performClick()
        backend.waitFor { backend.server.rows("services", "id", 101L).single()["price"] == 45.0 }
        assertEquals(45.0, backend.server.rows("services", "id", 101L).single()["price"])

        // The reading instruction opens its editor, which saves to the advisor's profile.
        val instruction = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<AdvisorOrderInstructionSettingView>().single()
        instruction.findViewById<View>(R.id.btn_detailed_introduction_edit).performClick()
        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(AdvisorOrderIntroductionEditActivity::class.java.name, editor.component?.className)
        val edit = Robolectric.buildActivity(AdvisorOrderIntroductionEditActivity::class.java, editor).setup().get()
        edit.findViewById<EditText>(R.id.ed_detailed_introduction).setText("Tell me your question and birthday")
        edit.findViewById<TextView>(R.id.tv_rtxt).performClick()
        backend.waitFor { edit.isFinishing }
        assertEquals("Tell me your question and birthday", luna()["message"])
    }
}
