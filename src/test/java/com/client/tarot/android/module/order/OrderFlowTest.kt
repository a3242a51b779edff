/*
 * Exercises the order screens of the running app against the server held by the AppBackend rule.
 * Each test seeds rows into the server's tables, drives activities through clicks and dialogs, and
 * then waits for the server's rows or the screen's views to change. newOrder adds an order from
 * user 10001 to advisor 20001, order reads a row back, and detail opens OrderDetailActivity for an
 * id. Tests sign in first, either as the customer through alice() or as user 20001 with the flag
 * set to true, and only then open screens.
 */
package com.client.tarot.android.module.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.order.detail.OrderDetailActivity
import com.client.tarot.android.module.order.detail.OrderRateActivity
import com.client.tarot.android.module.order.detail.OrderRateCheckActivity
import com.client.tarot.android.module.order.detail.ReplyReadingOrderActivity
import com.client.tarot.android.module.order.detail.RequestDetailActivity
import com.client.tarot.android.module.order.reading.ReadingPlaceOrderActivity
import com.client.tarot.android.module.order.reading.ReadingPlaceOrderPersonalDataActivity
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.confirmDialog
import com.client.tarot.android.testing.hostActivity
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.rows
import com.client.tarot.android.testing.signInAs
import com.client.tarot.android.widget.RatingBarView
import com.jalbeza.local.mmkv.MmkvStore
import java.time.Duration
import org.json.JSONObject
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
import stubs.server.row
import stubs.server.table

/** Orders from the running app: orders tab, detail, rating, the advisor's reply, placing a reading order. */
@RunWith(RobolectricTestRunner::class)
class OrderFlowTest {
    @get:Rule val backend = AppBackend()

    /**
     * Signs in user 10001 with the flag set to false; the advisor tests pass true for user 20001.
     */
    private fun alice() = backend.signInAs(10001, false) { nickname = "Alice"; birthday = "1995-04-12"; gender = 2 }

    /**
     * Fills in defaults: type 9, an end time one day (86,400,000 ms) after now, and a price of 30
     * diamonds. The extra pairs come last in the map literal, so they replace any default with the
     * same key; for example, "type" to 4 in the chat test. The ids are Longs because rows are
     * later compared with values such as 5103L.
     */
    private fun newOrder(id: Long, status: Int, vararg extra: Pair<String, Any?>) = backend.server.table("orders").add(mutableMapOf(
        "orderId" to id, "uid" to 10001L, "advisorUid" to 20001L, "type" to 9, "status" to status, "createTime" to System.currentTimeMillis(),
        "endTime" to System.currentTimeMillis() + 86_400_000, "diamonds" to 30.0, "coins" to 0.0, "question" to "Should I move?",
        "situation" to "A new city", "read" to false, "send" to false, *extra))

    private fun order(id: Long) = backend.server.row("orders", "orderId", id)
    private fun diamonds() = backend.server.row("users", "uid", 10001L)["diamonds"] as Double
    private fun detail(id: Long) = Robolectric.buildActivity(OrderDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderId", id)).setup().get()

    /**
     * Gives 1 s of virtual time (10 × 100 ms) and 0.5 s of real time (10 × 50 ms). It is used
     * where nothing is expected to change, so waitFor would have nothing to wait for.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    @Test
    fun advisorOrdersTabShowsCountAndRedDotAndDeclinesAnOrder() {
        backend.signInAs(20001, true)
        newOrder(5101, 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bar's children follow MainTabConfig's order, so indexOfTab picks the orders tab's
        // child.
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.order)).performClick()
        val list = backend.rows(main.findViewById(R.id.view_fragment_order_list))
        // Child 0 of the status strip is the tab that holds the new order. Its name ends with the
        // count in parentheses, "(1)" for the one seeded order.
        val waiting = main.findViewById<LinearLayout>(R.id.view_fragment_order_status_type_ll).getChildAt(0)
        assertTrue(waiting.findViewById<TextView>(R.id.tv_advisor_order_tab_name).text.endsWith("(1)"))
        assertEquals(View.VISIBLE, waiting.findViewById<View>(R.id.iv_advisor_order_tab_red_dot).visibility)
        assertEquals(1, list.adapter!!.itemCount)
        // On the advisor's row, the view with id pay starts the decline, which the dialog then
        // confirms.
        list.getChildAt(0).findViewById<View>(R.id.pay).performClick()
        confirmDialog(main)
        backend.waitFor { order(5101)["status"] == 7 }
        // The order's 30 diamonds come back, giving a balance of 230.
        assertEquals(230.0, diamonds(), 0.0) // declined: Alice gets her diamonds back
    }

    @Test
    fun customerCancelsAWaitingOrderFromTheOrderScreen() {
        alice()
        newOrder(5102, 1)
        OrderActivity.start(hostActivity()) // as the "Orders" row of the me tab opens it
        val screen = backend.opened(OrderActivity::class.java)
        val list = backend.rows(screen.findViewById(R.id.view_fragment_order_list))
        assertEquals(3, list.adapter!!.itemCount) // the new order first, then the two seed orders
        // For the customer, the first row's review view cancels the waiting order.
        list.getChildAt(0).findViewById<View>(R.id.review).performClick()
        confirmDialog(screen)
        // Status 3 is what the server stores after the cancel, and the balance check that follows
        // is the same 230 as for a decline.
        backend.waitFor { order(5102)["status"] == 3 }
        assertEquals(230.0, diamonds(), 0.0)
    }

    @Test
    fun orderDetailShowsTheReplyAndTheRatingIsStoredAndShown() {
        alice()
        // Status 6 together with a text reply gives the detail screen a reply to show.
        newOrder(5103, 6, "reply" to "The Star says yes.", "replyType" to 1)
        val detail = detail(5103)
        val reply = detail.findViewById<TextView>(R.id.tv_order_reply)
        // The reply only arrives once the detail has loaded the order from the server, so the test
        // waits before reading it.
        backend.waitFor { reply.text.isNotEmpty() }
        assertEquals("The Star says yes.", reply.text.toString())
        detail.findViewById<View>(R.id.iv_order_detail_rate_btn).performClick()
        val rate = backend.opened(OrderRateActivity::class.java)
        rate.findViewById<EditText>(R.id.et_rate).setText("Clear and kind")
        // No star picked: the server refuses the score and nothing is stored.
        rate.findViewById<View>(R.id.ll_submit_btn).performClick()
        // settle is used rather than waitFor, because the check that follows is that no evaluation
        // row was ever created for the order.
        settle()
        assertTrue(backend.server.table("evaluations").none { it["orderId"] == 5103L })
        // With 4 stars picked, the second submit is stored, and the score is saved as the Long 4.
        rate.findViewById<RatingBarView>(R.id.order_rate_star_bar).setSelectedNumber(4)
        rate.findViewById<View>(R.id.ll_submit_btn).performClick()
        backend.waitFor { backend.server.table("evaluations").any { it["orderId"] == 5103L } }
        assertEquals(4L, backend.server.row("evaluations", "orderId", 5103L)["score"])
        // Viewing the rating, as the order list's "check rating" opens it.
        OrderRateCheckActivity.start(rate, 5103L)
        val content = backend.opened(OrderRateCheckActivity::class.java).findViewById<TextView>(R.id.tv_order_rate_check_content)
        backend.waitFor { content.text.isNotEmpty() }
        assertEquals("Clear and kind", content.text.toString())
    }

    @Test
    fun detailOfATextChatOrderShowsItsChatHistory() {
        alice()
        newOrder(5105, 6, "type" to 4)
        // Stored as ImMessageFactory reports them: the IM message's JSON content.
        listOf(10001L to "Hello Luna", 20001L to "Hi Alice, ask away").forEachIndexed { i, (uid, text) ->
            val content = """{"messageType":0,"content":"$text","messageTime":${1000 + i}}"""
            // Each row's createTime equals the messageTime inside its content, 1000 and 1001, so
            // the two messages have distinct, increasing times.
            backend.server.table("orderChats").add(mutableMapOf("orderId" to 5105L, "uid" to uid, "content" to content, "createTime" to 1000L + i, "type" to 2))
        }
        val messages = detail(5105).findViewById<RecyclerView>(R.id.rv_order_message_list)
        // The chat history loads with the detail, so the count is awaited before it is asserted.
        backend.waitFor { messages.adapter!!.itemCount == 2 }
        assertEquals(2, messages.adapter!!.itemCount)
    }

    @Test
    fun advisorRepliesToAReadingOrderFromItsDetail() {
        backend.signInAs(20001, true)
        newOrder(5104, 1)
        val screen = detail(5104)
        val replyButton = screen.findViewById<TextView>(R.id.iv_order_status_operation_right_btn)
        // The button is visible in the layout before the order loads; its text comes with the order.
        backend.waitFor { replyButton.text.toString() == screen.getString(R.string.reply_p) }
        replyButton.performClick()
        val reply = backend.opened(ReplyReadingOrderActivity::class.java)
        val input = reply.findViewById<EditText>(R.id.et_reply)
        val submit = reply.findViewById<View>(R.id.activity_reply_submit_btn_tv)
        input.setText("Yes.") // too short a reading is refused before anything is sent
        submit.performClick()
        // The refusal is shown as a toast, and the test waits for it before reading its text.
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast names 300. The text sent next is 27 characters repeated 20 times, 540 in all,
        // which is above that figure.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("300"))
        // 600 ms of real time pass before the same button is tapped again.
        Thread.sleep(600)
        val text = "The cards favour the move. ".repeat(20)
        input.setText(text)
        submit.performClick()
        // A text reply asks for confirmation first; the video test below submits without a dialog.
        confirmDialog(reply)
        backend.waitFor { order(5104)["status"] == 6 }
        // The reply text is stored exactly as it was typed.
        assertEquals(text, order(5104)["reply"])
        // The submission the advisor answered, as the request detail shows it.
        RequestDetailActivity.launch(reply, 5104L, 9, 6, false)
        // The request detail was launched with the order's id, type 9 and its new status 6. Its
        // question and situation load from the server, so the test waits for them.
        val request = backend.opened(RequestDetailActivity::class.java)
        val question = request.findViewById<TextView>(R.id.tv_request_detail_question)
        backend.waitFor { question.text.isNotEmpty() }
        assertEquals("Should I move?", question.text.toString())
        assertEquals("A new city", request.findViewById<TextView>(R.id.tv_request_detail_situation).text.toString())
    }

    @Test
    fun aVideoReplyLeftOnTheReplyPageComesBackWithItsOwnUrlsAndIsSent() {
        backend.signInAs(20001, true)
        newOrder(5106, 1)
        val upload = backend.server.url() + "/upload/video_2026/" // an underscore in both URLs
        // Both cache keys end in the order id, 5106. Reply type 2 is stored here, matching the
        // video reply this test submits.
        MmkvStore.instance.putValue("LAST_REPLY_TYPE_CACHE5106", 2)
        // The cached value joins the cover URL and the clip URL with "_", and each URL already
        // contains underscores, both in video_2026 and in the file names. The assertions below
        // check that each URL comes back whole.
        MmkvStore.instance.putValue("LAST_REPLY_VIDEO_CACHE5106", "${upload}cover_1.jpg_${upload}clip_1.mp4")
        ReplyReadingOrderActivity.launch(hostActivity(), 5106L, "detail", false)
        val reply = backend.opened(ReplyReadingOrderActivity::class.java)
        reply.findViewById<View>(R.id.activity_reply_submit_btn_tv).performClick() // a video goes without a confirm
        backend.waitFor { order(5106)["status"] == 6 }
        // The reply is sent as JSON, with the clip under video and the cover under thumb.
        val sent = JSONObject(order(5106)["reply"] as String)
        assertEquals("${upload}clip_1.mp4", sent.getString("video"))
        assertEquals("${upload}cover_1.jpg", sent.getString("thumb"))
    }

    /** The reading order page from its command, once the advisor's price has loaded. */
    private fun readingOrderScreen(): ReadingPlaceOrderActivity {
        // The page is opened by its command, just as a link in the app would open it.
        CommandDispatcher.dispatch(hostActivity(), "tarot://reading_place?userId=20001")
        val screen = backend.opened(ReadingPlaceOrderActivity::class.java)
        // The screen is returned only once the price of 30 is shown, so callers never submit
        // before the price has loaded.
        backend.waitFor { screen.findViewById<TextView>(R.id.tv_submit_coin).text.toString() == "30" }
        return screen
    }

    private fun fillAndSubmit(screen: ReadingPlaceOrderActivity) {
        screen.findViewById<EditText>(R.id.et_specific_question).setText("Will I get the job?")
        screen.findViewById<EditText>(R.id.et_general_situation).setText("Two interviews done")
        screen.findViewById<View>(R.id.ll_submit_btn).performClick()
    }

    @Test
    fun placingAReadingOrderChargesTheDiamondsAndOpensItsDetail() {
        alice()
        val screen = readingOrderScreen()
        // The card for one more person opens the personal data screen, which keeps a nameless person.
        screen.findViewById<LinearLayout>(R.id.tv_personal_data_ll).getChildAt(0).findViewById<View>(R.id.view_personal_data_show_empty).performClick()
        // Saving without a name shows the name hint as a toast and keeps the personal data screen
        // open.
        val person = backend.opened(ReadingPlaceOrderPersonalDataActivity::class.java)
        person.findViewById<View>(R.id.btn_save).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(person.getString(R.string.reading_place_order_personal_data_name_hint), ShadowToast.getTextOfLatestToast())
        assertTrue(!person.isFinishing)
        // reset clears the last toast so the next waitFor only sees the new one.
        ShadowToast.reset()
        screen.findViewById<View>(R.id.ll_submit_btn).performClick() // without a question nothing is sent
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please add specific question as required.", ShadowToast.getTextOfLatestToast())
        // Just over two seconds of real time pass before the submit button is tapped again.
        Thread.sleep(2100)
        fillAndSubmit(screen)
        val detail = backend.opened(OrderDetailActivity::class.java)
        val placed = backend.server.table("orders").first() // the store puts new rows first
        // The detail that opens is the one for the newly placed order.
        assertEquals(placed["orderId"], detail.orderId)
        assertEquals("Will I get the job?", placed["question"])
        // The order's 30 diamonds are taken from the balance, leaving 170.
        assertEquals(170.0, diamonds(), 0.0)
    }

    @Test
    fun aLongAdvisorMessageOnTheReadingOrderPageExpandsAndCollapses() {
        alice()
        // Eight lines, more than the three shown at first (the test host breaks lines only at line ends).
        backend.server.row("users", "uid", 20001L)["message"] = (1..8).joinToString("\n") { "Step $it: tell me what worries you and I will read the cards for you." }
        // The page reads the advisor's message, which was changed just above, when it loads.
        val screen = readingOrderScreen()
        val content = screen.findViewById<TextView>(R.id.tv_instruction_content)
        val more = screen.findViewById<TextView>(R.id.tv_instruction_more)
        backend.waitFor { more.text.isNotEmpty() }
        assertEquals(screen.getString(R.string.reading_instruction_more), more.text.toString())
        assertEquals(3, content.maxLines)
        more.performClick()
        // Each tap switches maxLines between 3 and Int.MAX_VALUE and the label between "more" and
        // "less"; the second tap goes back to the starting state.
        assertEquals(Int.MAX_VALUE, content.maxLines)
        assertEquals(screen.getString(R.string.reading_instruction_less), more.text.toString())
        more.performClick()
        assertEquals(3, content.maxLines)
        assertEquals(screen.getString(R.string.reading_instruction_more), more.text.toString())
    }

    @Test
    fun tooFewDiamondsForAReadingOrderOpensTheRechargePage() {
        alice()
        // A balance of 5 is below the 30 the order costs.
        backend.server.row("users", "uid", 10001L)["diamonds"] = 5.0
        fillAndSubmit(readingOrderScreen())
        backend.opened(PaymentActivity::class.java)
        // No order is added: the table still holds only its two seed orders.
        assertEquals(2, backend.server.table("orders").size)
    }

    @Test
    fun advisorAcceptsAWaitingOrderFromTheOrdersTab() {
        backend.signInAs(20001, true)
        newOrder(5106, 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.order)).performClick()
        val list = backend.rows(main.findViewById(R.id.view_fragment_order_list))
        // On a waiting order's row the advisor sees the confirm view, which accepts the order once
        // the dialog is confirmed.
        val accept = list.getChildAt(0).findViewById<View>(R.id.confirm)
        assertEquals(View.VISIBLE, accept.visibility)
        accept.performClick()
        confirmDialog(main)
        // Status 5 is what the server stores after the accept.
        backend.waitFor { order(5106)["status"] == 5 }
        assertEquals(5, order(5106)["status"])
    }

    @Test
    fun advisorSeesTheCustomersCardOnAReadingOrderDetail() {
        backend.signInAs(20001, true)
        newOrder(5107, 1)
        val birthday = detail(5107).findViewById<TextView>(R.id.tv_user_information_card_detail_dob_val)
        // The birthday on the customer card loads with the order, so it is awaited before it is
        // asserted.
        backend.waitFor { birthday.text.toString() == "1995-04-12" }
        assertEquals("1995-04-12", birthday.text.toString())
    }
}
