/*
 * Robolectric tests that drive the feed screens through deep-link commands and taps, then check
 * the results on screen and in the server tables behind `AppBackend`. Each test signs in, opens a
 * screen with `dispatch` or `openFromMeTab`, and finds it with `opened`. It then waits with
 * `waitFor` for asynchronous loads or writes before asserting. `row` forces a layout so a list row
 * exists before the test reads it. Because the seed data is shared, the tests depend on fixed
 * counts: two feed posts, one whisper post, one comment on post 701, one collect and one follow.
 */
package com.client.tarot.android.module.feed

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.tarot.dialog.WelcomeToWhisperDialog
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.hostActivity
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.pickPictures
import com.client.tarot.android.testing.servesUploads
import com.client.tarot.android.testing.signInAs
import stubs.server.table
import com.client.tarot.android.testing.confirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs a deep-link command the way the app does, from a screen. */
fun dispatch(link: String) = CommandDispatcher.dispatch(hostActivity(), link)

/** Opens the Me tab the way the mine_tab command does (the home tab stays unloaded) and taps [item]. */
fun AppBackend.openFromMeTab(item: Int) {
    // The Me tab's items can only be tapped after the `mine_tab` command has brought
    // `MainActivity` up. That is why the click goes through `opened(MainActivity)` instead of a
    // screen built by the test.
    dispatch("tarot://mine_tab")
    opened(MainActivity::class.java).findViewById<View>(item).performClick()
}

/**
 * Returns the item view at `position`, which is only usable once the list has been laid out.
 */
fun RecyclerView.row(position: Int): View {
    // Measures at zero and lays the list out in a 1080 × 5000 box so the adapter binds its view
    // holders. Without this step, `findViewHolderForAdapterPosition` returns null and the `!!`
    // below throws. A row placed beyond 5000 px would throw the same way.
    measure(0, 0); layout(0, 0, 1080, 5000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class FeedFlowTest {
    @get:Rule val backend = AppBackend()

    /**
     * The feed screen reuses the `favorites_list_rv` id for its post list, so the same lookup
     * serves both feed commands.
     */
    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.favorites_list_rv)

    @Test
    fun oasisCommandListsThePosts() {
        backend.signIn()
        dispatch("tarot://oasis_list")
        val screen = backend.opened(FeedActivity::class.java)
        // The seed holds two posts. Waiting for exactly 2 also rules out reading the list while it
        // is only partly loaded.
        backend.waitFor { list(screen).adapter?.itemCount == 2 }
        val newest = list(screen).row(0).findViewById<TextView>(R.id.dynamic_square_activity_content_tv)
        assertEquals("My reading with Luna came true!", newest.text.toString())
    }

    @Test
    fun whisperCommandAsksANewWhispererForANameAndSavesIt() {
        backend.signIn()
        dispatch("tarot://whisper_list")
        val screen = backend.opened(FeedActivity::class.java)
        backend.waitFor { list(screen).adapter?.itemCount == 1 }
        // `single()` fails if the welcome dialog is missing or shown twice. A first-time whisperer
        // must get exactly one.
        val dialog = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<WelcomeToWhisperDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.ed_dialog_welcome_to_whisper_account_name).setText("moonchild")
        dialog.requireView().findViewById<TextView>(R.id.btn_dialog_welcome_to_whisper_go).performClick()
        // The app-side account is awaited first. The server row is then checked by uid, through
        // `toString` because the stored uid may not be a string.
        backend.waitFor { UserInfoHelper.getAccount() == "moonchild" }
        assertEquals("moonchild", backend.server.table("users").first { it["uid"].toString() == "10001" }["whisperAccount"])
    }

    @Test
    fun postDetailCommentsRepliesUncollectsAndUnfollows() {
        backend.signIn()
        dispatch("tarot://posts_detail?postsId=701")
        val screen = backend.opened(FeedDetailActivity::class.java)
        val content = screen.findViewById<TextView>(R.id.activity_feed_detail_content_tv)
        backend.waitFor { content.text.isNotEmpty() }
        assertEquals("Card of the day: The Star. Keep hoping.", content.text.toString())
        val comments = screen.findViewById<RecyclerView>(R.id.activity_feed_detail_comment_list)
        // The seed has one comment on post 701. The later reply and comment bring the table to 3.
        assertEquals(1, comments.adapter?.itemCount)

        // A blank comment is refused before anything is sent.
        screen.findViewById<View>(R.id.view_dynamic_bottom_more_comment_rl).performClick()
        val send = screen.findViewById<TextView>(R.id.activity_feed_detail_bottom_input_send)
        // The input is still empty here, so the send tap must only raise the
        // `post_dynamic_next_error` toast.
        send.performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.post_dynamic_next_error), ShadowToast.getTextOfLatestToast())
        val input = screen.findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text)
        // A reply to Alice's comment goes under it.
        comments.row(0).findViewById<View>(R.id.content).performClick()
        input.setText("Glad it helped")
        // A real 600 ms pause separates this send tap from the earlier one on the same button.
        Thread.sleep(600)
        send.performClick()
        // Replying to the seeded comment 801 stores the new row with `parentCommentId` 801. That
        // is how the reply is told apart from a top-level comment.
        backend.waitFor { backend.server.table("feedComments").any { it["parentCommentId"].toString() == "801" } }
        // Tapping the bottom comment bar again makes the next send a plain comment on the post
        // rather than a second reply.
        screen.findViewById<View>(R.id.view_dynamic_bottom_more_comment_rl).performClick()
        input.setText("So true")
        Thread.sleep(600)
        send.performClick()
        // 1 seeded comment + 1 reply + 1 new comment = 3 rows.
        backend.waitFor { backend.server.table("feedComments").size == 3 }
        assertTrue(backend.server.table("feedComments").any { it["content"] == "So true" && it["uid"].toString() == "10001" })

        // Alice collected the post and follows its author (seed): the taps undo both.
        screen.findViewById<View>(R.id.view_dynamic_bottom_more_collect_icon).performClick()
        screen.findViewById<View>(R.id.activity_feed_detail_focus_btn).performClick()
        backend.waitFor { backend.server.table("feedCollects").isEmpty() && backend.server.table("follows").isEmpty() }
        assertEquals(listOf(0, 0), listOf(backend.server.table("feedCollects").size, backend.server.table("follows").size))
    }

    @Test
    fun publishingAPostWithAPictureAddsItToTheFeed() {
        backend.signIn()
        // The picker needs the media read permissions granted up front, or it would not hand
        // pictures back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        dispatch("tarot://oasis_list")
        backend.opened(FeedActivity::class.java).findViewById<View>(R.id.rl_right_icon).performClick()
        val screen = backend.opened(FeedPublishActivity::class.java)
        val pictures = screen.findViewById<LinearLayout>(R.id.ll_photo_list)
        pictures.getChildAt(pictures.childCount - 1).performClick() // the add tile
        backend.pickPictures(40 to 30)
        // Two children means one picked picture plus the add tile that stays at the end.
        backend.waitFor { pictures.childCount == 2 }
        screen.findViewById<EditText>(R.id.et_content).setText("Three of cups today")
        screen.findViewById<TextView>(R.id.activity_feed_publish_btn_tv).performClick()
        // The publish screen finishing is taken as the sign that the post was sent.
        backend.waitFor { screen.isFinishing }
        val post = backend.server.table("posts").single { it["content"] == "Three of cups today" && it["uid"].toString() == "10001" }
        val urls = Regex("http[^\"\\\\]+").findAll(post["picture"].toString()).map { it.value }.toList()
        // The raw picture field is the failure message. The test needs exactly one URL, and the
        // server must serve it.
        assertTrue(post["picture"].toString(), urls.size == 1 && backend.servesUploads(urls))
    }

    @Test
    fun anAdvisorDeletesHerPostFromHerPublishHistory() {
        // Signs in as user 20001 with the advisor flag set. Her post is the only row in the
        // publish history.
        backend.signInAs(20001, true)
        backend.openFromMeTab(R.id.me_publish_history_item)
        val history = backend.opened(FeedPublishHistoryActivity::class.java)
        // The history screen hosts its list inside `FeedPublishHistoryFragment`, so the list is
        // found through that fragment's view.
        val list = history.supportFragmentManager.fragments.filterIsInstance<FeedPublishHistoryFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.favorites_list_rv)
        backend.waitFor { list.adapter?.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.dynamic_square_activity_delete_btn).performClick()
        // The delete button only asks for confirmation. Nothing is removed until `confirmDialog`
        // accepts it.
        confirmDialog(history)
        backend.waitFor { list.adapter?.itemCount == 0 }
        assertTrue(backend.server.table("posts").none { it["uid"].toString() == "20001" })
        // The comments table is expected to be empty too, since deleting the post removes the
        // comments seeded under it.
        assertTrue(backend.server.table("feedComments").isEmpty())
    }
}
