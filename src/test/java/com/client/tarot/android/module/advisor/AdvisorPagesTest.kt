/*
 * Drives the advisor screens against the AppBackend rule and then checks both what the views show
 * and what the backend stored. The backend is read either through ask, with a service call, or
 * through backend.server rows. Results arrive asynchronously, so each test waits with
 * backend.waitFor on a visible change before asserting. clearUp empties PopupManager's queue and
 * signs out of IM, because both outlive a single test.
 */
package com.client.tarot.android.module.advisor

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.databean.AdvisorRatePageEvalutionPrivateStatusPrivate
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.dialog.ServiceStatusReminderDialog
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.order.reading.ReadingPlaceOrderActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.socketOf
import com.client.tarot.android.utils.PopupItem
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.im.IMHelper
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jalbeza.baselibrary.dialog.CommonDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

/** Advisor home page, preview, share card, reviews page, service status reminder. */
@RunWith(RobolectricTestRunner::class)
class AdvisorPagesTest {
    @get:Rule val backend = AppBackend()

    /** The popup queue and the IM sign-in outlive the test. */
    @After
    fun clearUp() {
        PopupManager.clearQueue()
        IMHelper.logout()
    }

    /**
     * The text view's current text as a String, for comparisons.
     */
    private fun text(screen: android.app.Activity, id: Int) = screen.v<TextView>(id).text.toString()

    /**
     * Number of entries with uid 20001 in what getFollowList(0, 50) returns: 1 means followed and
     * 0 means not.
     */
    private fun follows() = ask { getFollowList(0, 50) }.count { it.uid == 20001L }

    @Test
    fun homePageShowsTheAdvisorTogglesTheFollowAndOpensChatOrderAndShare() {
        backend.signIn()
        val page = open(AdvisorHomePageActivity::class.java) { AdvisorHomePageActivity.start(it, 20001L) }
        // Waiting on the name means the profile reply is bound before the other fields are
        // checked.
        backend.waitFor { text(page, R.id.home_page_user_name) == "Luna" }
        assertEquals("120", text(page, R.id.home_page_order_info_readings_val))
        assertEquals(2, page.v<ViewGroup>(R.id.home_page_about_me_all_tags_fl).childCount)
        assertEquals(1, page.v<ViewGroup>(R.id.ll_advisor_home_page_top_evalution_list).childCount)
        // The order fragment is added after the profile loads, so it gets a wait of its own.
        backend.waitFor { page.supportFragmentManager.fragments.isNotEmpty() }
        assertTrue(page.supportFragmentManager.fragments.any { it.javaClass.simpleName.startsWith("OrderNow") })

        // Alice follows Luna in the seed: a tap unfollows, the next follows again.
        val favorite = page.v<View>(R.id.home_page_favorite_btn)
        // The id of the drawable the background was created from tells followed from unfollowed
        // without naming either drawable.
        val followedIcon = shadowOf(favorite.background).createdFromResId
        favorite.performClick()
        backend.waitFor { shadowOf(favorite.background).createdFromResId != followedIcon }
        assertEquals(0, follows())
        Thread.sleep(600)
        favorite.performClick()
        backend.waitFor { follows() == 1 }
        assertEquals(1, follows())
        backend.waitFor { shadowOf(favorite.background).createdFromResId == followedIcon } // the page loaded again
        val refresh = page.v<SmartRefreshLayout>(R.id.srl_refresh)
        // autoRefresh reloads the page. Its first child is a SwipeRefreshLayout whose isRefreshing
        // turns false when the reload ends.
        refresh.autoRefresh()
        backend.waitFor { !(refresh.getChildAt(0) as SwipeRefreshLayout).isRefreshing }
        assertEquals(1, page.v<ViewGroup>(R.id.ll_advisor_home_page_top_evalution_list).childCount) // the top review once

        page.v<View>(R.id.view_im_chat_enter_icon).performClick()
        page.v<View>(R.id.home_page_order_type_reading_enter_view).performClick()
        // Drains every activity the two taps started, in order, until nextStartedActivity returns
        // null.
        val started = generateSequence { shadowOf(page).nextStartedActivity }.toList()
        // single also fails if the chat was started more than once.
        assertEquals("20001", started.single { it.component?.className == IMChatActivity::class.java.name }.getStringExtra("targetUserId"))
        assertTrue(started.any { it.component?.className == ReadingPlaceOrderActivity::class.java.name })

        // The share card of this advisor; "more" hands its image to the system chooser.
        page.v<View>(R.id.home_page_share_btn).performClick()
        val share = next(page, AdvisorHomePageShareActivity::class.java)
        assertEquals("Luna", text(share, R.id.activity_advisor_home_page_share_nickname))
        val buttons = share.v<ViewGroup>(R.id.view_share_types_ll)
        // The last button in the share row is the one that goes to the chooser.
        buttons.getChildAt(buttons.childCount - 1).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).nextStartedActivity?.action)
    }

    @Test
    fun previewShowsTheProfileBeingEditedWithItsChosenTags() {
        signInLuna()
        val profile = AdvisorProfileUpdateBody().apply { nickname = "Luna Nova"; tagIds = "1" }
        // The profile reaches the preview as JSON, so the page shows the edited nickname and tag
        // ids rather than the saved ones.
        val page = open(AdvisorHomePagePreviewActivity::class.java) { AdvisorHomePagePreviewActivity.start(it, Gson().toJson(profile)) }
        val tags = page.v<ViewGroup>(R.id.home_page_about_me_all_tags_fl)
        // Tags are bound asynchronously, so the check waits for the first one before counting.
        backend.waitFor { tags.childCount > 0 }
        assertEquals("Luna Nova", text(page, R.id.home_page_user_name))
        assertEquals(1, tags.childCount)
        // The preview hides the follow button.
        assertEquals(View.GONE, page.v<View>(R.id.home_page_favorite_btn).visibility)
    }

    /**
     * The one review the list call returns for the signed-in advisor; single fails on zero or
     * several.
     */
    private fun review() = ask { getAdvisorEvaluationList(null, null, null, 0, 10) }.single()

    /**
     * Finds the CommonDialog on the page and clicks its tv_cancel view. The reply send and the
     * report both need this step before they reach the backend.
     */
    private fun confirm(page: AdvisorRatePageActivity) =
        backend.dialog(page, CommonDialog::class.java).requireView().findViewById<View>(com.jalbeza.baselibrary.R.id.tv_cancel).performClick()

    @Test
    fun reviewsPageUnpinsHidesRepliesReportsAndFilters() {
        signInLuna()
        val page = open(AdvisorRatePageActivity::class.java) { AdvisorRatePageActivity.start(it) }
        val list = page.v<RecyclerView>(R.id.advisor_rate_page_rv_list)
        // One row means the single review has loaded.
        backend.waitFor { list.childCount == 1 }
        assertEquals("1", text(page, R.id.advisor_rate_page_reviews_val))
        val pinned = page.v<ViewGroup>(R.id.ll_advisor_rate_page_top_evalution_list)
        assertEquals(1, pinned.childCount)
        val row = list.getChildAt(0)

        // The review starts pinned, so this tap unpins it and empties the pinned list above.
        row.findViewById<View>(R.id.id_advisor_rate_page_evaluation_pin_icon).performClick()
        backend.waitFor { pinned.childCount == 0 }
        assertEquals(false, review().top)
        val status = row.findViewById<TextView>(R.id.id_advisor_rate_page_evaluation_status_text)
        row.findViewById<View>(R.id.id_advisor_rate_page_evaluation_status_icon).performClick()
        // The label and the stored status both have to change for the test to pass.
        backend.waitFor { status.text.toString() == "Private" }
        assertEquals(AdvisorRatePageEvalutionPrivateStatusPrivate, review().status)

        // Opens the reply panel for this row. The text and the send button belong to the page's
        // shared input, not to the row.
        row.findViewById<View>(R.id.id_advisor_rate_page_evaluation_reply_layout).performClick()
        page.v<EditText>(R.id.advisor_rate_page_input_text).setText("Thank you, Alice!")
        page.v<View>(R.id.advisor_rate_page_input_text_send_btn).performClick()
        confirm(page)
        // The panel hides once the reply is sent, and then the stored reply is checked.
        backend.waitFor { page.v<View>(R.id.advisor_rate_page_input_content_view).visibility == View.GONE }
        assertEquals("Thank you, Alice!", review().reply)

        row.findViewById<View>(R.id.id_advisor_rate_page_evaluation_report_layout).performClick()
        confirm(page)
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "Report successful!" }
        assertEquals(true, review().report)

        // Only 3-star reviews: none.
        page.v<ViewGroup>(R.id.ll_advisor_rate_page_score_filter_list).getChildAt(3).performClick()
        // With no 3-star match the list hides and the empty view takes its place.
        backend.waitFor { list.visibility == View.GONE }
        assertEquals(View.VISIBLE, page.v<View>(R.id.view_advisor_rate_page_rv_list_empty).visibility)
    }

    @Test
    fun serviceStatusReminderOfTheMainScreenTurnsTheServicesOn() {
        signInLuna()
        // MainActivity is fully set up so that it can host the reminder dialog.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // As the home tab queues it for an advisor whose start data asks for it.
        PopupManager.addItem(PopupItem(type = 6))
        // Shows the queued reminder at once, since nothing blocks the queue here.
        PopupManager.showIfNotBlocked()
        backend.dialog(main, ServiceStatusReminderDialog::class.java).requireView()
            .findViewById<View>(R.id.btn_service_status_reminder_confirm).performClick()
        // Waits for the locally stored switch status, then checks that the backend's user info
        // agrees.
        backend.waitFor { UserInfoHelper.getMainSwitchStatus() == 1 }
        assertEquals(1, ask { getUserInfo() }.mainSwitchStatus)
    }

    @Test
    fun aReplyDraftLeftOnTheReviewsPageComesBackWhenTheReplyOpensAgain() {
        signInLuna()
        val page = open(AdvisorRatePageActivity::class.java) { AdvisorRatePageActivity.start(it) }
        val list = page.v<RecyclerView>(R.id.advisor_rate_page_rv_list)
        backend.waitFor { list.childCount == 1 }
        val reply = list.getChildAt(0).findViewById<View>(R.id.id_advisor_rate_page_evaluation_reply_layout)
        reply.performClick()
        // Text is typed but never sent.
        page.v<EditText>(R.id.advisor_rate_page_input_text).setText("Thank you")
        // Tapping beside the panel closes it without sending.
        page.v<View>(R.id.advisor_rate_page_input_content_cover_view).performClick()
        // The cover closes the panel at once, without a confirm dialog.
        assertEquals(View.GONE, page.v<View>(R.id.advisor_rate_page_input_content_view).visibility)
        Thread.sleep(600)
        reply.performClick()
        // Reopening the same row's reply brings back the unsent draft.
        assertEquals("Thank you", page.v<EditText>(R.id.advisor_rate_page_input_text).text.toString())
    }

    @Test
    fun homePageShowsAnAdvisorsUsualTimeEndingAtNoonAsPm() {
        signInLuna()
        // As the profile editor writes it: 9:00 to 12:00 in the morning, 1:00 to 6:00 in the afternoon.
        ask { updateAdvisorProfile(AdvisorProfileUpdateBody().apply { onlineTime = "9:00AM - 12:00AM, 1:00PM - 6:00PM" }) }
        // The usual time shows while Luna is offline.
        backend.socketOf(20001L).close(1000, null)
        // Closing Luna's socket makes the backend set onlineStatus to 0. Waiting on the stored row
        // keeps the page from opening while Luna still shows as online.
        backend.waitFor { (backend.server.rows("users", "uid", 20001L).single()["onlineStatus"] as Number?)?.toInt() == 0 }
        // Signs in again with the rule's default user to view Luna's page.
        backend.signIn()
        val zone = TimeZone.getDefault()
        // With UTC as the default zone, the shown hours do not depend on the machine's zone.
        // finally restores the old zone even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val page = open(AdvisorHomePageActivity::class.java) { AdvisorHomePageActivity.start(it, 20001L) }
            backend.waitFor { text(page, R.id.tv_online_time).isNotEmpty() }
            // The stored "12:00AM" end of the morning range shows as "12:00PM", and the other
            // times are unchanged.
            assertEquals("Usually Time: 9:00AM - 12:00PM, 1:00PM - 6:00PM", text(page, R.id.tv_online_time))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
