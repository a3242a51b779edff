package com.client.tarot.android.module.order

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.BaseUserBean
import com.client.common.utils.UserInfoHelper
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
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.widget.RatingBarView
import com.jalbeza.baselibrary.dialog.CommonDialog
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

/** Orders from the running app: the orders tab, order detail, rating, the advisor's reply and placing a reading order. */
@RunWith(RobolectricTestRunner::class)
class OrderFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun signIn(uid: Long, advisor: Boolean) = UserInfoHelper.saveUser(BaseUserBean().apply {
        this.uid = "$uid"; token = "seedtoken$uid"; this.advisor = advisor; nickname = "Alice"; birthday = "1995-04-12"; gender = 2
    })

    private fun newOrder(id: Long, status: Int, extra: Map<String, Any?> = emptyMap()) = backend.server.table("orders").add((mutableMapOf(
        "orderId" to id, "uid" to 10001L, "advisorUid" to 20001L, "type" to 9, "status" to status, "createTime" to System.currentTimeMillis(),
        "endTime" to System.currentTimeMillis() + 86_400_000, "diamonds" to 30.0, "coins" to 0.0, "question" to "Should I move?",
        "situation" to "A new city", "read" to false, "send" to false) + extra).toMutableMap())

    private fun order(id: Long) = backend.server.row("orders", "orderId", id)
    private fun diamonds(uid: Long) = backend.server.row("users", "uid", uid)["diamonds"] as Double

    /** The next activity of [cls] that the app starts, built as Android would build it. */
    private fun <T : Activity> opened(cls: Class<T>): T {
        var intent: Intent? = null
        backend.waitFor {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return Robolectric.buildActivity(cls, intent!!).setup().get()
    }

    /** About a second of the main looper, for answers that change nothing on screen. */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }

    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun confirm(screen: FragmentActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireView().findViewById<View>(R.id.tv_ok).performClick()
    }

    private fun rows(list: RecyclerView): RecyclerView {
        backend.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun advisorOrdersTabShowsCountAndRedDotAndDeclinesAnOrder() {
        signIn(20001, advisor = true)
        newOrder(5101, 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.order)).performClick()
        val list = rows(main.findViewById(R.id.view_fragment_order_list))
        val waiting = main.findViewById<LinearLayout>(R.id.view_fragment_order_status_type_ll).getChildAt(0)
        assertTrue(waiting.findViewById<TextView>(R.id.tv_advisor_order_tab_name).text.endsWith("(1)"))
        assertEquals(View.VISIBLE, waiting.findViewById<View>(R.id.iv_advisor_order_tab_red_dot).visibility)
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).findViewById<View>(R.id.pay).performClick()
        confirm(main)
        backend.waitFor { order(5101)["status"] == 7 }
        assertEquals(7, order(5101)["status"])
        assertEquals(230.0, diamonds(10001), 0.0)
    }

    @Test
    fun customerCancelsAWaitingOrderFromTheOrderScreen() {
        signIn(10001, advisor = false)
        newOrder(5102, 1)
        val screen = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        val list = rows(screen.findViewById(R.id.view_fragment_order_list))
        assertEquals(3, list.adapter!!.itemCount) // the new order and the two seed orders, newest first
        list.getChildAt(0).findViewById<View>(R.id.review).performClick()
        confirm(screen)
        backend.waitFor { order(5102)["status"] == 3 }
        assertEquals(3, order(5102)["status"])
        assertEquals(230.0, diamonds(10001), 0.0)
    }

    @Test
    fun orderDetailShowsTheReplyAndRatingItIsStored() {
        signIn(10001, advisor = false)
        newOrder(5103, 6, mapOf("reply" to "The Star says yes.", "replyType" to 1))
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra("orderId", 5103L)).setup().get()
        val reply = detail.findViewById<TextView>(R.id.tv_order_reply)
        backend.waitFor { reply.text.isNotEmpty() }
        assertEquals("The Star says yes.", reply.text.toString())
        detail.findViewById<View>(R.id.iv_order_detail_rate_btn).performClick()
        val rate = opened(OrderRateActivity::class.java)
        rate.findViewById<EditText>(R.id.et_rate).setText("Clear and kind")
        // No star picked: the server refuses the score and nothing is stored.
        rate.findViewById<View>(R.id.ll_submit_btn).performClick()
        settle()
        assertTrue(backend.server.table("evaluations").none { it["orderId"] == 5103L })
        rate.findViewById<RatingBarView>(R.id.order_rate_star_bar).setSelectedNumber(4)
        rate.findViewById<View>(R.id.ll_submit_btn).performClick()
        backend.waitFor { backend.server.table("evaluations").any { it["orderId"] == 5103L } }
        val stored = backend.server.row("evaluations", "orderId", 5103L)
        assertEquals("Clear and kind", stored["content"])
        assertEquals(4L, stored["score"])
    }

    @Test
    fun ratingCheckShowsTheStoredRating() {
        signIn(10001, advisor = false)
        OrderRateCheckActivity.start(host(), 5001L)
        val check = opened(OrderRateCheckActivity::class.java)
        val content = check.findViewById<TextView>(R.id.tv_order_rate_check_content)
        backend.waitFor { content.text.isNotEmpty() }
        assertEquals("Spot on and kind.", content.text.toString())
    }

    @Test
    fun advisorRepliesToAReadingOrderFromItsDetail() {
        signIn(20001, advisor = true)
        newOrder(5104, 1)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra("orderId", 5104L)).setup().get()
        val replyButton = detail.findViewById<TextView>(R.id.iv_order_status_operation_right_btn)
        backend.waitFor { replyButton.visibility == View.VISIBLE }
        replyButton.performClick()
        val reply = opened(ReplyReadingOrderActivity::class.java)
        val input = reply.findViewById<EditText>(R.id.et_reply)
        val submit = reply.findViewById<View>(R.id.activity_reply_submit_btn_tv)
        // Too short a reading is refused before anything is sent.
        input.setText("Yes.")
        submit.performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("300"))
        Thread.sleep(600)
        val text = "The cards favour the move. ".repeat(20)
        input.setText(text)
        submit.performClick()
        confirm(reply)
        backend.waitFor { order(5104)["status"] == 6 }
        assertEquals(text, order(5104)["reply"])
        // The submission the advisor answered, as the request detail shows it.
        RequestDetailActivity.launch(reply, 5104L, 9, 6, false)
        val request = opened(RequestDetailActivity::class.java)
        val question = request.findViewById<TextView>(R.id.tv_request_detail_question)
        backend.waitFor { question.text.isNotEmpty() }
        assertEquals("Should I move?", question.text.toString())
        assertEquals("A new city", request.findViewById<TextView>(R.id.tv_request_detail_situation).text.toString())
    }

    private fun readingOrderScreen(): ReadingPlaceOrderActivity {
        CommandDispatcher.dispatch(host(), "tarot://reading_place?userId=20001")
        val screen = opened(ReadingPlaceOrderActivity::class.java)
        val price = screen.findViewById<TextView>(R.id.tv_submit_coin)
        backend.waitFor { price.text.toString() == "30" }
        return screen
    }

    @Test
    fun placingAReadingOrderChargesTheDiamondsAndOpensItsDetail() {
        signIn(10001, advisor = false)
        val screen = readingOrderScreen()
        // Without a question nothing is sent.
        screen.findViewById<View>(R.id.ll_submit_btn).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please add specific question as required.", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        screen.findViewById<EditText>(R.id.et_specific_question).setText("Will I get the job?")
        screen.findViewById<EditText>(R.id.et_general_situation).setText("Two interviews done")
        screen.findViewById<View>(R.id.ll_submit_btn).performClick()
        val detail = opened(OrderDetailActivity::class.java)
        val placed = backend.server.table("orders").first() // the store puts new rows first
        assertEquals(placed["orderId"], detail.orderId)
        assertEquals("Will I get the job?", placed["question"])
        assertEquals(170.0, diamonds(10001), 0.0)
    }

    @Test
    fun tooFewDiamondsForAReadingOrderOpensTheRechargePage() {
        signIn(10001, advisor = false)
        backend.server.row("users", "uid", 10001L)["diamonds"] = 5.0
        val screen = readingOrderScreen()
        screen.findViewById<EditText>(R.id.et_specific_question).setText("Will I get the job?")
        screen.findViewById<EditText>(R.id.et_general_situation).setText("Two interviews done")
        screen.findViewById<View>(R.id.ll_submit_btn).performClick()
        opened(PaymentActivity::class.java)
        assertEquals(2, backend.server.table("orders").size)
    }
}
