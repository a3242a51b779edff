/*
 * Follows the whisper screens end to end against AppBackend's server: reading a whisper,
 * commenting and hugging, publishing and deleting one's own whisper, a refused publish, and a
 * picture removed before publishing. Each test first calls whisperer(), which signs in seed user
 * 10001 and sets its whisper account in the app and, by default, on the server's users row.
 * Screens are reached through deep links passed to dispatch, and the activities the app then
 * starts are picked up with backend.opened. Assertions check both the views and the server's
 * tables: whispers, whisperComments and whisperInteractions.
 */
package com.client.tarot.android.module.whisper

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.FeedActivity
import com.client.tarot.android.module.feed.FeedPublishHistoryActivity
import com.client.tarot.android.module.feed.custom_view.FeedPublishImageView
import com.client.tarot.android.module.feed.dispatch
import com.client.tarot.android.module.feed.openFromMeTab
import com.client.tarot.android.module.feed.row
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.pickPictures
import stubs.server.table
import com.client.tarot.android.testing.confirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WhisperFlowTest {
    /**
     * Before each test the rule starts a fresh server and clears the stored user; afterwards it
     * stops the server.
     */
    @get:Rule val backend = AppBackend()

    /** Alice signed in with a whisper name, on the server (unless [onServer] is false) and in the app. */
    private fun whisperer(onServer: Boolean = true) {
        backend.signIn()
        UserInfoHelper.setAccount("stargazer")
        // Sets whisperAccount on the server's row for uid 10001. With onServer false only the app
        // holds the name, which is what the refusal test relies on.
        if (onServer) backend.server.table("users").first { it["uid"].toString() == "10001" }["whisperAccount"] = "stargazer"
    }

    @Test
    fun whisperDetailShowsTheWhisperTakesACommentAndAHug() {
        whisperer()
        dispatch("tarot://whisper_detail?contentId=901")
        val screen = backend.opened(WhisperDetailActivity::class.java)
        val content = screen.findViewById<TextView>(R.id.activity_whisper_detail_content_tv)
        // The whisper arrives from the server asynchronously. Waiting until the text view is
        // filled keeps the assertions from reading the empty layout.
        backend.waitFor { content.text.isNotEmpty() }
        assertEquals("Can't sleep, thinking about the future.", content.text.toString())
        assertEquals("nightowl", screen.findViewById<TextView>(R.id.activity_whisper_detail_name_tv).text.toString())
        screen.findViewById<View>(R.id.activity_whisper_detail_bottom_more_view).performClick()
        screen.findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text).setText("You'll find your way")
        screen.findViewById<View>(R.id.activity_whisper_detail_bottom_input_send).performClick()
        val comments = screen.findViewById<RecyclerView>(R.id.activity_whisper_detail_comment_list)
        // One row in the comment list, plus the single row in the server table below, show the
        // comment was both displayed and stored.
        backend.waitFor { comments.adapter?.itemCount == 1 }
        assertEquals("You'll find your way", backend.server.table("whisperComments").single()["content"])
        val hugs = screen.findViewById<TextView>(R.id.hug_number)
        // The hug count is read as a number before tapping, so that after two taps exactly one
        // more can be expected.
        val before = hugs.text.toString().toLong()
        screen.findViewById<View>(R.id.hug_icon).performClick()
        Thread.sleep(600) // a second tap while the first hug is still on its way is dropped
        screen.findViewById<View>(R.id.hug_icon).performClick()
        // single() below fails if the second tap also wrote an interaction row.
        backend.waitFor { backend.server.table("whisperInteractions").isNotEmpty() }
        assertEquals("1", backend.server.table("whisperInteractions").single()["type"].toString())
        // A condition that never holds makes waitFor idle the looper for its full ten seconds, so
        // a late count update has landed before the count is checked.
        backend.waitFor { false }
        assertEquals("${before + 1}", hugs.text.toString())
    }

    @Test
    fun publishedWhisperShowsInMyHistoryAndCanBeDeleted() {
        whisperer()
        dispatch("tarot://whisper_list")
        backend.opened(FeedActivity::class.java).findViewById<View>(R.id.rl_right_icon).performClick()
        val publish = backend.opened(WhisperPublishActivity::class.java)
        publish.findViewById<EditText>(R.id.et_content).setText("Grateful for today")
        publish.findViewById<TextView>(R.id.activity_feed_publish_btn_tv).performClick()
        // The publish screen finishing is the sign that the server accepted the post.
        backend.waitFor { publish.isFinishing }
        val mine = backend.server.table("whispers").single { it["uid"].toString() == "10001" }
        assertEquals("Grateful for today", mine["content"])
        // Only the presence of moodType is checked, not its value.
        assertNotNull(mine["moodType"])

        // Me tab -> my published whispers -> delete.
        backend.openFromMeTab(R.id.me_publish_history_item)
        val history = backend.opened(FeedPublishHistoryActivity::class.java)
        // single() fails the test unless the history screen holds exactly one
        // WhisperPublishHistoryFragment.
        val lists = history.supportFragmentManager.fragments.filterIsInstance<WhisperPublishHistoryFragment>()
        val list = lists.single().requireView().findViewById<RecyclerView>(R.id.favorites_list_rv)
        backend.waitFor { list.adapter?.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.iv_delete).performClick()
        // Deleting asks for confirmation; confirmDialog taps the OK button of the last
        // CommonDialog shown.
        confirmDialog(history)
        backend.waitFor { list.adapter?.itemCount == 0 }
        // The server's table is checked as well as the emptied list.
        assertFalse(backend.server.table("whispers").any { it["uid"].toString() == "10001" })
    }

    @Test
    fun serverRefusalOfAWhisperIsShownAndThePageStays() {
        // Only the app has a whisper name, so the server refuses the post.
        whisperer(onServer = false)
        dispatch("tarot://whisper_list")
        backend.opened(FeedActivity::class.java).findViewById<View>(R.id.rl_right_icon).performClick()
        val publish = backend.opened(WhisperPublishActivity::class.java)
        publish.findViewById<EditText>(R.id.et_content).setText("Nobody knows me")
        publish.findViewById<TextView>(R.id.activity_feed_publish_btn_tv).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Set a whisper name first", ShadowToast.getTextOfLatestToast())
        // After the refusal toast the publish page stays open, and no whisper row exists for
        // 10001.
        assertFalse(publish.isFinishing)
        assertFalse(backend.server.table("whispers").any { it["uid"].toString() == "10001" })
    }

    @Test
    fun aPictureRemovedBeforePublishingIsNotPublished() {
        whisperer()
        // Storage and media permissions are granted before the picture flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        dispatch("tarot://whisper_list")
        backend.opened(FeedActivity::class.java).findViewById<View>(R.id.rl_right_icon).performClick()
        val publish = backend.opened(WhisperPublishActivity::class.java)
        val pictures = publish.findViewById<LinearLayout>(R.id.ll_photo_list)
        pictures.getChildAt(0).performClick() // the add tile
        // pickPictures answers the album screen with a single 40 by 30 PNG.
        backend.pickPictures(40 to 30)
        // The first child of the photo row turns into a FeedPublishImageView once the picked
        // picture is shown.
        backend.waitFor { pictures.getChildAt(0) is FeedPublishImageView }
        pictures.getChildAt(0).findViewById<View>(R.id.iv_delete).performClick()
        // Removing the picture puts something other than an image view, the add tile, back in
        // first place.
        assertFalse(pictures.getChildAt(0) is FeedPublishImageView)
        publish.findViewById<EditText>(R.id.et_content).setText("Letting it go")
        publish.findViewById<TextView>(R.id.activity_feed_publish_btn_tv).performClick()
        backend.waitFor { publish.isFinishing }
        val mine = backend.server.table("whispers").single { it["uid"].toString() == "10001" }
        assertEquals("Letting it go", mine["content"])
        // The whisper published after the removal has no picture field.
        assertNull(mine["picture"])
    }
}
