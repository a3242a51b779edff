/*
 * Robolectric tests for the favorites screen and the feedback form, both opened from the Me tab
 * through `openFromMeTab`. The favorites test reads the first row of each tab's list once both
 * have loaded. The feedback tests fill the form through its drop-downs and text fields and attach
 * an order picked on `ChooseOrderListActivity`. They check that a malformed email is refused and
 * that the stored feedback row holds the joined fields, and they check the length limit on the
 * content field.
 */
package com.client.tarot.android.module.feedback

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.module.favorites.FavoriteAdvisorsFragment
import com.client.tarot.android.module.favorites.FavoritePostsFragment
import com.client.tarot.android.module.favorites.FavoritesActivity
import com.client.tarot.android.module.feed.openFromMeTab
import com.client.tarot.android.module.feed.row
import com.client.tarot.android.module.feedback.choose.ChooseOrderListActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.opened
import stubs.server.table
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavoritesAndFeedbackTest {
    @get:Rule val backend = AppBackend()

    /**
     * Both favorites tabs use the `favorites_list_rv` id. A fragment that is not found fails at
     * the `!!` rather than later.
     */
    private fun listIn(fragment: Fragment?) = fragment!!.requireView().findViewById<RecyclerView>(R.id.favorites_list_rv)

    /** Picks the entry named [name] in the drop-down the tapped field opened. */
    private fun pick(field: TextView, name: String) {
        // Tapping the field opens a popup window, which Robolectric records as the latest one, so
        // the picked entry comes from that popup.
        field.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Every child of the popup's `content` layout is cast to `TextView`, and the first one
        // whose text matches is tapped. A name missing from the list makes `first` throw.
        val items = popup.contentView.findViewById<LinearLayout>(R.id.content)
        (0 until items.childCount).map { items.getChildAt(it) as TextView }.first { it.text == name }.performClick()
    }

    @Test
    fun favoritesListFollowedAdvisorsAndCollectedPosts() {
        backend.signIn()
        backend.openFromMeTab(R.id.me_favorites_item)
        val screen = backend.opened(FavoritesActivity::class.java)
        val fragments = screen.supportFragmentManager.fragments
        val advisors = listIn(fragments.firstOrNull { it is FavoriteAdvisorsFragment })
        val posts = listIn(fragments.firstOrNull { it is FavoritePostsFragment })
        // Both lists are awaited together, because the two tabs load separately. The seed has one
        // followed advisor and one collected post.
        backend.waitFor { advisors.adapter?.itemCount == 1 && posts.adapter?.itemCount == 1 }
        assertEquals("Luna", advisors.row(0).findViewById<TextView>(R.id.tv_username_favorites_list_item).text.toString())
        assertEquals("Card of the day: The Star. Keep hoping.",
            posts.row(0).findViewById<TextView>(R.id.dynamic_square_activity_content_tv).text.toString())
    }

    @Test
    fun feedbackSendsTypeQuestionTextAndTheChosenOrder() {
        backend.signIn()
        backend.openFromMeTab(R.id.me_feedback_item)
        val screen = backend.opened(FeedbackActivity::class.java)
        // These picks fill the issue type and question. The type stored for this issue type is
        // checked as 5 further down.
        pick(screen.findViewById(R.id.tv_select_your_issue_type), "Order Issue/Advisor Service")
        pick(screen.findViewById(R.id.tv_tell_us_your_question), "I got a confusing answer.")
        screen.findViewById<EditText>(R.id.feedback_content_et).setText("The reading contradicted itself")
        val email = screen.findViewById<EditText>(R.id.et_email)

        // A malformed address is refused before anything is sent.
        email.setText("alice-at-example")
        // The email check comes before any upload, so the test only waits for the toast.
        screen.findViewById<View>(R.id.feedback_confirm).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please input a valid email address", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.ll_add_order_holder).performClick()
        val choose = backend.opened(ChooseOrderListActivity::class.java)
        val orders = choose.findViewById<RecyclerView>(R.id.choose_order_rv)
        backend.waitFor { orders.adapter?.itemCount == 2 }
        // Picks the second of the two seeded orders. Confirming returns it to the feedback
        // screen's order list.
        orders.row(1).performClick()
        choose.findViewById<View>(R.id.choose_order_confirm).performClick()
        // After confirming, the feedback screen shows just the one chosen order.
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rv_order_list).adapter?.itemCount)

        email.setText("alice@example.com")
        Thread.sleep(2100) // the button takes one tap per 2 s
        screen.findViewById<View>(R.id.feedback_confirm).performClick()
        backend.waitFor { backend.server.table("feedback").isNotEmpty() }
        val sent = backend.server.table("feedback").single()
        // The description joins the free text, the chosen question and a third value with `|`.
        // Only this prefix is checked.
        assertTrue(sent["description"].toString().startsWith("The reading contradicted itself|I got a confusing answer.|500"))
        assertEquals(5, (sent["type"] as Number).toInt())
        assertEquals("alice@example.com", sent["email"])
    }

    @Test
    fun feedbackCutAtTheLimitKeepsNoHalfOfAnEmoji() {
        backend.signIn()
        backend.openFromMeTab(R.id.me_feedback_item)
        val screen = backend.opened(FeedbackActivity::class.java)
        val content = screen.findViewById<EditText>(R.id.feedback_content_et)
        // The text may be 500 wide, a letter counting 1 and each half of an emoji 2: the emoji's second half
        // passes the limit, so the cut takes the whole emoji off.
        content.setText("a".repeat(498) + "\uD83D\uDE00")
        // 498 letters count 498, and the emoji's first half brings the width to 500. The second
        // half would make it 502, so both halves go and 498 letters remain.
        assertEquals("a".repeat(498), content.text.toString())
    }
}
