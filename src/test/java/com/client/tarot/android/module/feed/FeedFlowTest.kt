package com.client.tarot.android.module.feed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.BaseUserBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.baseConst.MainTabConfig
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.tarot.dialog.WelcomeToWhisperDialog
import com.client.tarot.android.testing.AppBackend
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
import stubs.server.BackendServer

/** The backend stand-in's rows of a table (read through its package-private store). */
@Suppress("UNCHECKED_CAST")
fun AppBackend.rows(table: String): List<MutableMap<String, Any?>> {
    val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
    val read = store.javaClass.getDeclaredMethod("table", String::class.java).apply { isAccessible = true }
    return synchronized(store) { (read.invoke(store, table) as List<MutableMap<String, Any?>>).toList() }
}

/** Runs a deep-link command the way the app does, from a screen of the signed-in main flow. */
fun dispatch(link: String) = CommandDispatcher.dispatch(Robolectric.buildActivity(MainActivity::class.java).setup().get(), link)

/** Starts the activity the app just asked for (by a command, a button …). */
fun <T : Activity> started(type: Class<T>): T {
    val intent: Intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .first { it.component?.className == type.name }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Taps an item of the main screen's Me tab. */
fun openFromMeTab(item: Int) {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.me)).performClick()
    main.findViewById<View>(item).performClick()
}

/** Answers the app's "are you sure" dialog with its confirm button. */
fun FragmentActivity.confirm(backend: AppBackend) {
    backend.waitFor { supportFragmentManager.fragments.any { it is CommonDialog } }
    supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single().requireView().findViewById<View>(R.id.tv_ok).performClick()
}

fun RecyclerView.row(position: Int): View {
    measure(0, 0); layout(0, 0, 1080, 5000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class FeedFlowTest {
    @get:Rule val backend = AppBackend()

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.favorites_list_rv)

    @Test
    fun oasisCommandListsThePosts() {
        backend.signIn()
        dispatch("tarot://oasis_list")
        val screen = started(FeedActivity::class.java)
        backend.waitFor { list(screen).adapter?.itemCount == 2 }
        val newest = list(screen).row(0).findViewById<TextView>(R.id.dynamic_square_activity_content_tv)
        assertEquals("My reading with Luna came true!", newest.text.toString())
    }

    @Test
    fun whisperCommandAsksANewWhispererForANameAndSavesIt() {
        backend.signIn()
        dispatch("tarot://whisper_list")
        val screen = started(FeedActivity::class.java)
        backend.waitFor { list(screen).adapter?.itemCount == 1 }
        val dialog = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<WelcomeToWhisperDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.ed_dialog_welcome_to_whisper_account_name).setText("moonchild")
        dialog.requireView().findViewById<TextView>(R.id.btn_dialog_welcome_to_whisper_go).performClick()
        backend.waitFor { UserInfoHelper.getAccount() == "moonchild" }
        assertEquals("moonchild", backend.rows("users").first { it["uid"].toString() == "10001" }["whisperAccount"])
    }

    @Test
    fun postDetailCommentsRepliesUncollectsAndUnfollows() {
        backend.signIn()
        dispatch("tarot://posts_detail?postsId=701")
        val screen = started(FeedDetailActivity::class.java)
        val content = screen.findViewById<TextView>(R.id.activity_feed_detail_content_tv)
        backend.waitFor { content.text.isNotEmpty() }
        assertEquals("Card of the day: The Star. Keep hoping.", content.text.toString())
        val comments = screen.findViewById<RecyclerView>(R.id.activity_feed_detail_comment_list)
        assertEquals(1, comments.adapter?.itemCount)

        // A blank comment is refused before anything is sent.
        screen.findViewById<View>(R.id.view_dynamic_bottom_more_comment_rl).performClick()
        val send = screen.findViewById<TextView>(R.id.activity_feed_detail_bottom_input_send)
        send.performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.post_dynamic_next_error), ShadowToast.getTextOfLatestToast())
        val input = screen.findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text)
        // A reply to Alice's comment goes under it.
        comments.row(0).findViewById<View>(R.id.content).performClick()
        input.setText("Glad it helped")
        Thread.sleep(600)
        send.performClick()
        backend.waitFor { backend.rows("feedComments").any { it["parentCommentId"].toString() == "801" } }
        screen.findViewById<View>(R.id.view_dynamic_bottom_more_comment_rl).performClick()
        input.setText("So true")
        Thread.sleep(600)
        send.performClick()
        backend.waitFor { backend.rows("feedComments").size == 3 }
        assertTrue(backend.rows("feedComments").any { it["content"] == "So true" && it["uid"].toString() == "10001" })

        // Alice collected the post and follows its author (seed): the taps undo both.
        screen.findViewById<View>(R.id.view_dynamic_bottom_more_collect_icon).performClick()
        screen.findViewById<View>(R.id.activity_feed_detail_focus_btn).performClick()
        backend.waitFor { backend.rows("feedCollects").isEmpty() && backend.rows("follows").isEmpty() }
        assertEquals(listOf(0, 0), listOf(backend.rows("feedCollects").size, backend.rows("follows").size))
    }

    @Test
    fun publishingAPostAddsItToTheFeed() {
        backend.signIn()
        dispatch("tarot://oasis_list")
        started(FeedActivity::class.java).findViewById<View>(R.id.rl_right_icon).performClick()
        val screen = started(FeedPublishActivity::class.java)
        screen.findViewById<EditText>(R.id.et_content).setText("Three of cups today")
        screen.findViewById<TextView>(R.id.activity_feed_publish_btn_tv).performClick()
        backend.waitFor { screen.isFinishing }
        assertTrue(backend.rows("posts").any { it["content"] == "Three of cups today" && it["uid"].toString() == "10001" })
    }

    @Test
    fun anAdvisorDeletesHerPostFromHerPublishHistory() {
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true })
        openFromMeTab(R.id.me_publish_history_item)
        val history = started(FeedPublishHistoryActivity::class.java)
        val list = history.supportFragmentManager.fragments.filterIsInstance<FeedPublishHistoryFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.favorites_list_rv)
        backend.waitFor { list.adapter?.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.dynamic_square_activity_delete_btn).performClick()
        history.confirm(backend)
        backend.waitFor { list.adapter?.itemCount == 0 }
        assertTrue(backend.rows("posts").none { it["uid"].toString() == "20001" })
        assertTrue(backend.rows("feedComments").isEmpty())
    }
}
