/*
 * Drives the profile screens of a signed-in user or advisor under Robolectric against the
 * in-process server of the AppBackend rule, then checks both the widgets and the rows that server
 * stores. Each test signs in, builds an activity with setup(), taps its real views and uses
 * waitFor to let background requests land before asserting. idle() drains the main looper so that
 * dialogs and fragment transactions posted by a click take effect. Screens started by a tap are
 * reached through backend.opened. Tests that change process-wide state (System.out, the default
 * Locale) restore it in a finally block.
 */
package com.client.tarot.android.module.profile

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.children
import app.model.DiamondBalance
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.advisor.widget.AdvisorTagView
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.profile.dialog.ProfileAvatarGuidanceDialog
import com.client.tarot.android.module.profile.dialog.ProfileIntroGuideDialog
import com.client.tarot.android.module.profile.email.EmailBindActivity
import com.client.tarot.android.module.profile.order_setting.AdvisorOrderIntroductionEditActivity
import com.client.tarot.android.module.profile.order_setting.AdvisorOrderSettingActivity
import com.client.tarot.android.module.profile.order_setting.AdvisorOrderSettingFragment
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorOrderInstructionSettingView
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorOrderSettingView
import com.client.tarot.android.module.tarot.dialog.BindEmailFreeVouchersDialog
import com.client.tarot.android.module.tarot.dialog.CustomImageDialog
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.module.tarot.living.TarotLiveTextActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.confirmDialog
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.pickPictures
import com.client.tarot.android.testing.servesUploads
import com.client.tarot.android.testing.signInAs
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.widget.FlowLayout
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.row

/** Profile edit of users and advisors, the text editor, e-mail binding, the sync before a call and the order settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileFlowTest {
    @get:Rule val backend = AppBackend()
    /**
     * A getter, so each use asks Robolectric for the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * single() throws when no row or more than one row has this uid, so every read also checks
     * that the row is unique.
     */
    private fun user(uid: Long) = backend.server.rows("users", "uid", uid).single()
    /**
     * Runs the tasks already queued on the main looper; this is needed after clicks whose effect,
     * such as a dialog or a finish, is posted rather than done at once.
     */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
    /**
     * Waits until some toast exists and returns the latest one, so a toast left from an earlier
     * step of the same test would also end the wait.
     */
    private fun toast(): String? {
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun userProfileEditSavesNameAndGender() {
        // The assertions below read the row of uid 10001, which is the user this sign-in acts as.
        backend.signIn()
        val screen = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_name).setText("Alice B")
        screen.findViewById<View>(R.id.tv_gender_male).performClick()
        // tv_rtxt is the save action; waiting for the screen to finish lets the save reach the
        // server before the row is read.
        screen.findViewById<View>(R.id.tv_rtxt).performClick()
        backend.waitFor { screen.isFinishing }
        // gender is converted with toInt() so that the comparison with 1 holds whatever Number
        // type the store keeps.
        assertEquals(listOf<Any?>("Alice B", 1), listOf(user(10001)["nickname"], (user(10001)["gender"] as Number).toInt()))
    }

    @Test
    fun emailBindingRefusesAWrongCodeAndBindsWithTheSentOne() {
        backend.signIn()
        val screen = Robolectric.buildActivity(EmailBindActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_email).setText("alice.new@example.com")
        // The sent code is read from standard output as "<email>: <code>", so output is redirected
        // into a buffer; the finally restores the real stream even if the wait fails.
        val out = System.out
        // With autoflush set to true, each println is flushed, so text reaches the buffer as soon
        // as it is written.
        val mailbox = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }
        try {
            screen.findViewById<View>(R.id.tv_send_code).performClick()
            backend.waitFor { mailbox.toString().contains("alice.new@example.com: ") }
        } finally {
            System.setOut(out)
        }
        // A code that differs from the sent one must only raise a toast: the screen stays open and
        // the stored email stays the old one.
        screen.findViewById<EditText>(R.id.et_code).setText("000000")
        screen.findViewById<View>(R.id.btn_next).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(!screen.isFinishing && user(10001)["email"] == "alice@example.com")
        Thread.sleep(600) // one tap per 500 ms
        // Takes the digits after the first "example.com: " in the captured output; !! fails the
        // test if no code was printed.
        screen.findViewById<EditText>(R.id.et_code).setText(Regex("example.com: (\\d+)").find(mailbox.toString())!!.groupValues[1])
        screen.findViewById<View>(R.id.btn_next).performClick()
        backend.waitFor { screen.isFinishing }
        // A successful binding also credits diamonds, which are stored as a Double, hence 210.0;
        // the cached email in UserInfoHelper must match the server afterwards.
        assertEquals(listOf<Any?>("alice.new@example.com", 210.0), listOf(user(10001)["email"], user(10001)["diamonds"]))
        assertEquals("alice.new@example.com", UserInfoHelper.getEmail())
    }

    @Test
    fun advisorIntroGoesThroughItsGuideAndTheTextEditorAndSavingAsksForWhatIsMissing() {
        backend.signInAs(20001, true)
        val screen = Robolectric.buildActivity(AdvisorProfileEditActivity::class.java).setup().get()
        // Child 1 of the intro row is the text view that shows the value and opens the guide or
        // the editor when tapped.
        val intro = screen.findViewById<ViewGroup>(R.id.view_edit_info_intro).getChildAt(1) as TextView
        intro.performClick()
        // idle() lets the fragment transaction of the guide dialog commit before the fragments are
        // checked.
        idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is ProfileIntroGuideDialog })
        intro.performClick() // the guide shows once; then the editor opens
        val edit = backend.opened(InfoEditDetailActivity::class.java)
        edit.findViewById<EditText>(R.id.ed_info_edit_detail_content).setText("Tarot reader since 2010")
        edit.findViewById<View>(R.id.tv_rtxt).performClick()
        idle()
        assertTrue(edit.isFinishing)
        // Saving in the editor passes the text back, and the profile screen shows it in the intro
        // field without a reload.
        assertEquals("Tarot reader since 2010", intro.text.toString())
        screen.findViewById<View>(R.id.tv_save).performClick() // the stored user has no cover yet
        assertEquals("Please add Background image!", toast())
    }

    /** Taps an online-time field and confirms [time] on the wheel of the picker that it opens. */
    private fun pickTime(screen: AdvisorProfileEditActivity, field: Int, time: String) {
        screen.findViewById<View>(field).performClick()
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        // The picker is the last view added to the content frame, and its first child is the
        // panel; all of these lookups go by child position, so any change in the picker layout
        // breaks them.
        val panel = (content.getChildAt(content.childCount - 1) as ViewGroup).getChildAt(0) as ViewGroup
        // Child 2 of the panel holds the wheel; indexOf turns a label such as "9:00" into the
        // wheel value, and a label that is not on the wheel gives -1.
        val wheel = (panel.getChildAt(2) as ViewGroup).getChildAt(0) as NumberPicker
        wheel.value = wheel.displayedValues.indexOf(time)
        (panel.getChildAt(0) as ViewGroup).let { it.getChildAt(it.childCount - 1) }.performClick()
    }

    /**
     * Counts the selected tags across both flow layouts; each child must be an AdvisorTagView, or
     * the cast throws.
     */
    private fun selectedTags(screen: AdvisorProfileEditActivity) = listOf(R.id.tv_content_tags_flowlayout, R.id.tv_tools_tags_flowlayout)
        .flatMap { id -> screen.findViewById<ViewGroup>(id).children.filter { (it as AdvisorTagView).isTagSelected() } }.count()

    @Test
    fun advisorOnlineTimeAndTagsAreSavedAndComeBackOnReopening() {
        backend.signInAs(20001, true)
        // Loads the stored profile into UserInfoHelper; waiting for a non-empty cover makes sure
        // it has arrived before the screen reads it.
        UserInfoHelper.refreshUserInfo()
        backend.waitFor { UserInfoHelper.getCover().isNotEmpty() }
        val screen = Robolectric.buildActivity(AdvisorProfileEditActivity::class.java).setup().get()
        val tools = screen.findViewById<ViewGroup>(R.id.tv_tools_tags_flowlayout)
        // Tags are filled in after the screen is created, so the test waits for the first tool tag
        // before counting.
        backend.waitFor { tools.childCount > 0 }
        assertEquals(2, selectedTags(screen)) // Luna's Love and Career
        // Tapping the first tool tag adds a third selection; the server should then store tagIds
        // 1, 2 and 3, and the reopened screen should count 3.
        tools.getChildAt(0).performClick()
        val times = listOf(R.id.tv_online_time_am_start_time, R.id.tv_online_time_am_end_time, R.id.tv_online_time_pm_start_time, R.id.tv_online_time_pm_end_time)
        // The pairs are AM start 9:00, AM end 11:30, PM start 2:00 and PM end 6:00, which the
        // server stores as "9:00AM - 11:30AM, 2:00PM - 6:00PM".
        times.zip(listOf("9:00", "11:30", "2:00", "6:00")).forEach { (field, time) -> pickTime(screen, field, time) }
        screen.findViewById<CheckBox>(R.id.checkbox_agreement).isChecked = true
        screen.findViewById<View>(R.id.tv_save).performClick()
        // Waiting for getOnlineTime() as well makes sure the cached profile was refreshed, and
        // that cache is what the reopened screen reads.
        backend.waitFor { screen.isFinishing && UserInfoHelper.getOnlineTime() != null }
        assertEquals(listOf<Any?>("9:00AM - 11:30AM, 2:00PM - 6:00PM", listOf(1L, 2L, 3L)), listOf(user(20001)["onlineTime"], user(20001)["tagIds"]))
        // A second screen built from scratch must show the same four times and the three tags,
        // read back from what was saved.
        val again = Robolectric.buildActivity(AdvisorProfileEditActivity::class.java).setup().get()
        assertEquals(listOf("9:00", "11:30", "2:00", "6:00"), times.map { again.findViewById<TextView>(it).text.toString() })
        backend.waitFor { again.findViewById<ViewGroup>(R.id.tv_tools_tags_flowlayout).childCount > 0 }
        assertEquals(3, selectedTags(again))
    }

    @Test
    fun advisorAvatarPickedOnHerProfilePageIsUploadedSavedAndShownInTheMeTab() {
        backend.signInAs(20001, true)
        UserInfoHelper.refreshUserInfo() // her stored profile, as the app keeps it after sign-in
        backend.waitFor { UserInfoHelper.getCover().isNotEmpty() }
        // The permission is granted up front so that the picture picker can be reached without
        // asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val screen = Robolectric.buildActivity(AdvisorProfileEditActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.cl_avatar_edit).performClick()
        idle()
        screen.supportFragmentManager.fragments.filterIsInstance<ProfileAvatarGuidanceDialog>().single().requireView()
            .findViewById<View>(R.id.dialog_profile_avatar_guidance_confirm_btn).performClick()
        // Returns one picked picture to the picker that the guidance confirm button opened.
        backend.pickPictures(40 to 30)
        // loadingLiveData becomes false once the upload started by the pick has ended.
        backend.waitFor { screen.viewModel.loadingLiveData.value == false }
        val groups = listOf(R.id.tv_content_tags_flowlayout, R.id.tv_tools_tags_flowlayout).map { screen.findViewById<FlowLayout>(it) }
        backend.waitFor { groups.all { it.childCount > 0 } }
        // Each tag group with no selection gets its first tag tapped, so both groups carry a
        // selection before the save.
        groups.filter { g -> g.children.none { (it as AdvisorTagView).isTagSelected() } }.forEach { it.getChildAt(0).performClick() }
        screen.findViewById<CheckBox>(R.id.checkbox_agreement).isChecked = true
        screen.findViewById<View>(R.id.tv_save).performClick()
        backend.waitFor { screen.isFinishing }
        val avatar = user(20001)["avatar"]?.toString()
        // The stored avatar must be one of the uploads the backend serves; the avatar string is
        // the failure message.
        assertTrue(avatar, backend.servesUploads(listOf(avatar)))
        // UserInfoHelper picks up the new avatar after the screen closes, so the test waits for it
        // instead of reading it right away.
        backend.waitFor { UserInfoHelper.getAvatar() == avatar }
        assertEquals(avatar, UserInfoHelper.getAvatar()) // what the Me tab shows
    }

    @Test
    fun textEditorKeepsTooShortATextOpen() {
        backend.signIn()
        // minLength is 10, and "short" has 5 characters, so the editor must refuse to close.
        val intent = Intent(app, InfoEditDetailActivity::class.java).putExtra("title", "About me").putExtra("minLength", 10)
        val edit = Robolectric.buildActivity(InfoEditDetailActivity::class.java, intent).setup().get()
        edit.findViewById<EditText>(R.id.ed_info_edit_detail_content).setText("short")
        edit.findViewById<View>(R.id.tv_rtxt).performClick()
        idle()
        // The editor stays open and shows a fragment, which is the warning, instead of finishing.
        assertTrue(!edit.isFinishing && edit.supportFragmentManager.fragments.isNotEmpty())
    }

    @Test
    fun theWarningOnATooShortDetailedIntroductionOnlyClosesAndKeepsTheCacheAndTheText() {
        backend.signInAs(20001, true)
        // A file written to the cache dir before the flow; it must still exist afterwards, which
        // shows that closing the warning leaves the cache alone.
        val cached = File(app.cacheDir, "avatar.jpg").apply { writeText("picture") }
        val screen = Robolectric.buildActivity(AdvisorProfileEditActivity::class.java).setup().get()
        val introduction = screen.findViewById<ViewGroup>(R.id.view_edit_info_introduction).getChildAt(1)
        introduction.performClick()
        idle()
        introduction.performClick() // the guide shows once; then the editor opens, asking for 1000 characters
        val edit = backend.opened(InfoEditDetailActivity::class.java)
        // This text has 23 characters, far below the 1000 asked for, so the save brings up the
        // "Save Failed" dialog.
        edit.findViewById<EditText>(R.id.ed_info_edit_detail_content).setText("Tarot reader since 2010")
        edit.findViewById<View>(R.id.tv_rtxt).performClick()
        confirmDialog(edit) // the OK of "Save Failed"
        idle()
        assertTrue(cached.exists())
        // OK closes only the dialog: the editor stays open, no CommonDialog is left, and the typed
        // text stays in the field.
        assertTrue(!edit.isFinishing && edit.supportFragmentManager.fragments.none { it is CommonDialog })
        assertEquals("Tarot reader since 2010", edit.findViewById<EditText>(R.id.ed_info_edit_detail_content).text.toString())
    }

    @Test
    fun aCallWithoutABirthdayFirstOpensTheProfileSyncWhoseNotNowConnects() {
        backend.signIn() // the stored user has no birthday yet
        Robolectric.buildActivity(EmailBindActivity::class.java).setup()
        // The call to 20001 must not start at once, because the profile has no birthday; the sync
        // page opens first.
        ChatStarter.startCall("20001", 4)
        val page = backend.opened(SyncProfileAndOrderActivity::class.java)
        page.findViewById<View>(R.id.tv_sync_profile_and_order_not_now).performClick()
        // "Not now" starts the call only later, so the test waits until the page has queued an
        // activity to start.
        backend.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val call = shadowOf(page).nextStartedActivity
        assertEquals(TarotLiveTextActivity::class.java.name, call.component?.className)
        // The channel extra of the started call must carry the advisor uid 20001.
        assertTrue(call.getStringExtra("ONE_2_ONE_CHANNEL_INFO")!!.contains("20001"))
    }

    @Test
    fun orderSettingsFromTheMeTabCheckThePriceRangeThenSaveThePriceAndTheInstruction() {
        backend.signInAs(20001, true)
        // MainActivity opens on the tab given by "index", and indexOfTab maps the id of the Me tab
        // to that index.
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.me))
        Robolectric.buildActivity(MainActivity::class.java, tab).setup().get().findViewById<View>(R.id.me_order_setting_item).performClick()
        val screen = backend.opened(AdvisorOrderSettingActivity::class.java)
        val rows = screen.supportFragmentManager.fragments.filterIsInstance<AdvisorOrderSettingFragment>().first()
            .requireView().findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
        // The list rows can be replaced when the data arrives, so the lambda reads the children
        // again on each call.
        val views = { (0 until rows.childCount).map { rows.getChildAt(it) } }
        backend.waitFor { views().any { it is AdvisorOrderSettingView } }
        val row = views().filterIsInstance<AdvisorOrderSettingView>().single()
        // 500 is outside the allowed price range, so the save only shows the limit toast and sends
        // nothing.
        row.findViewById<EditText>(R.id.et_order_price_val).setText("500")
        row.findViewById<View>(R.id.btn_order_save).performClick()
        assertEquals(app.getString(R.string.input_gift_count_limit_tip), toast())
        Thread.sleep(600) // one tap per 500 ms
        row.findViewById<EditText>(R.id.et_order_price_val).setText("45")
        row.findViewById<View>(R.id.btn_order_save).performClick()
        // Reads the single services row 101 on each call; prices are stored as Double.
        val price = { backend.server.rows("services", "id", 101L).single()["price"] }
        backend.waitFor { price() == 45.0 }
        assertEquals(45.0, price())

        // The instruction card sits in the same list and opens its own editor; the saved text
        // lands in the user's "message" field.
        views().filterIsInstance<AdvisorOrderInstructionSettingView>().single().findViewById<View>(R.id.btn_detailed_introduction_edit).performClick()
        val edit = backend.opened(AdvisorOrderIntroductionEditActivity::class.java)
        edit.findViewById<EditText>(R.id.ed_detailed_introduction).setText("Tell me your question and birthday")
        edit.findViewById<View>(R.id.tv_rtxt).performClick()
        backend.waitFor { edit.isFinishing }
        assertEquals("Tell me your question and birthday", user(20001)["message"])
    }

    @Test
    fun advisorTagsInARightToLeftLocaleStartAtTheRightAndKeepTheirOrderWhenLaidOutAgain() {
        // The default Locale is process-wide, so it is saved here and restored in the finally.
        val before = Locale.getDefault()
        Locale.setDefault(Locale("iw")) // a Hebrew phone
        try {
            backend.signInAs(20001, true)
            val screen = Robolectric.buildActivity(AdvisorProfileEditActivity::class.java).setup().get()
            val tags = screen.findViewById<ViewGroup>(R.id.tv_content_tags_flowlayout)
            backend.waitFor { tags.childCount > 1 } // Love and Career
            idle()
            // Left edges are taken in child order; in a right-to-left layout the first child
            // should lie farthest right.
            val lefts = { tags.children.map { it.left }.toList() }
            val shown = lefts()
            assertTrue(shown[0] > shown[1]) // Love, the first tag, is right of Career
            // Same size, shifted down by 1 pixel; the tags must keep their left edges rather than
            // being placed again from the left.
            tags.layout(tags.left, tags.top + 1, tags.right, tags.bottom + 1) // moved by its parent, not measured again
            assertEquals(shown, lefts())
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun orderSettingsOpenWithAPriceThatHasDecimals() {
        backend.signInAs(20001, true)
        // The price is set to a value with decimals before the screen loads, so the field must
        // show "30.5" and not a rounded value.
        backend.server.row("services", "id", 101L)["price"] = 30.5
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.me))
        Robolectric.buildActivity(MainActivity::class.java, tab).setup().get().findViewById<View>(R.id.me_order_setting_item).performClick()
        val screen = backend.opened(AdvisorOrderSettingActivity::class.java)
        val rows = screen.supportFragmentManager.fragments.filterIsInstance<AdvisorOrderSettingFragment>().first()
            .requireView().findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
        backend.waitFor { (0 until rows.childCount).any { rows.getChildAt(it) is AdvisorOrderSettingView } }
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<AdvisorOrderSettingView>().single()
        assertEquals("30.5", row.findViewById<EditText>(R.id.et_order_price_val).text.toString())
    }

    @Test
    fun theCrystalsDialogOfAnEmailBindingComesBackWhenTheProfileIsRecreatedAndItsButtonClosesIt() {
        backend.signIn()
        val profile = Robolectric.buildActivity(ProfileEditActivity::class.java).setup()
        // Posted on the default EventBus, which the running profile screen receives; it answers by
        // showing the dialog with 60 diamonds.
        EventBus.getDefault().post(DiamondBalance(60)) // what EmailBindActivity posts after binding
        idle()
        profile.recreate() // rotated
        idle()
        // After recreation the fragment manager of the new activity restores the dialog; single()
        // also checks that it is not shown twice.
        val dialog = profile.get().supportFragmentManager.fragments.filterIsInstance<BindEmailFreeVouchersDialog>().single()
        // The amount is shown as "x" followed by the count.
        assertEquals("x60", dialog.requireView().findViewById<TextView>(R.id.tv_diamonds).text.toString())
        dialog.requireView().findViewById<View>(R.id.btn_use_it_now_chat).performClick()
        idle()
        assertTrue(profile.get().supportFragmentManager.fragments.none { it is BindEmailFreeVouchersDialog })
    }

    @Test
    fun orderSettingsKeepTheReadingInstructionAndItsOpenGuideWhenRecreated() {
        backend.signInAs(20001, true)
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.me))
        val main = Robolectric.buildActivity(MainActivity::class.java, tab).setup().get()
        main.findViewById<View>(R.id.me_order_setting_item).performClick()
        // The settings screen is built from the intent the Me tab started, so the test holds its
        // controller and can recreate it.
        val screen = Robolectric.buildActivity(AdvisorOrderSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Read through screen.get() each time, because recreate() replaces the activity and its
        // fragments.
        val cards = { screen.get().supportFragmentManager.fragments.filterIsInstance<AdvisorOrderSettingFragment>().first().requireView()
            .findViewById<ViewGroup>(R.id.fragment_advisor_reading_live_setting_ll).children.filterIsInstance<AdvisorOrderInstructionSettingView>().toList() }
        val card = { cards().firstOrNull() }
        val guides = { screen.get().supportFragmentManager.fragments.filterIsInstance<CustomImageDialog>() }
        // On the first visit a guide image dialog opens by itself together with the instruction
        // card.
        backend.waitFor { card() != null && guides().isNotEmpty() }
        guides().single().requireView().findViewById<View>(R.id.iv_custom_image).performClick() // the guide of the first visit
        idle()
        // The tips icon opens the guide again, and this one is left open across the recreation.
        card()!!.findViewById<View>(R.id.iv_order_introduction_tips).performClick()
        backend.waitFor { guides().isNotEmpty() }
        screen.recreate() // rotated: the page gets the kept settings, then the reloaded ones
        val recreated = System.currentTimeMillis()
        // A fixed two-second wait lets both the kept and the reloaded settings be applied; after
        // that there must still be exactly one card.
        backend.waitFor { System.currentTimeMillis() - recreated > 2000 }
        assertEquals(1, cards().size)
        val guide = guides().single().requireView().findViewById<ImageView>(R.id.iv_custom_image)
        // The restored guide must still have its image set as the background, and tapping it must
        // close it.
        assertNotNull(guide.background)
        guide.performClick()
        idle()
        assertTrue(guides().isEmpty())
    }
}
