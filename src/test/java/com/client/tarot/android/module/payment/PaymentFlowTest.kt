/*
 * Drives recharge, subscription, the card package and quick replies against the AppBackend rule's
 * server, and checks the results in its payments, users, coupons and quickReplies tables.
 * buyTheFirstGoods is the shared recharge path: sign in user 10001, open the recharge page by
 * command, tap the first goods, check the first pay type, run an optional hook, then tap that pay
 * type. Without PaidBillingClient.install the purchase ends as pending. The test that installs the
 * paid store calls the returned restore so later tests get the default store back.
 */
package com.client.tarot.android.module.payment

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.content.TextContent
import com.android.billingclient.api.PaidBillingClient
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.cardpackage.CardPackageActivity
import com.client.tarot.android.module.quickreply.QuickReplySelectActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.confirmDialog
import com.client.tarot.android.testing.hostActivity
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.rows
import com.client.tarot.android.testing.signInAs
import com.jalbeza.baselibrary.dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubs.server.row
import stubs.server.table

/** Recharge, pay type and subscription through Play billing; the card package; quick replies for the chat. */
@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {
    @get:Rule val backend = AppBackend()
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun payments() = backend.server.table("payments")
    private fun diamonds() = backend.server.row("users", "uid", 10001L)["diamonds"] as Double

    /** The recharge page from its command, a tap on the first goods, then ([beforePaying]) Google Play on the pay type page. */
    private fun buyTheFirstGoods(beforePaying: () -> Unit = {}): PayTypeSelectActivity {
        backend.signInAs(10001, false)
        CommandDispatcher.dispatch(hostActivity(), "tarot://payment")
        // The recharge page is reached by its command, as a link in the app would open it.
        val goods = backend.rows(backend.opened(PaymentActivity::class.java).findViewById(R.id.rv_activity_payment_goods), 2)
        goods.getChildAt(0).performClick()
        val page = backend.opened(PayTypeSelectActivity::class.java)
        val types = page.findViewById<LinearLayout>(R.id.ll_pay_types)
        assertEquals("In app Purchase", types.getChildAt(0).findViewById<TextView>(R.id.tv_pay_type_select_name).text.toString())
        // beforePaying runs after the pay type page has opened and before the tap, so a test can
        // change server data that the page has already read.
        beforePaying()
        types.getChildAt(0).performClick()
        return page
    }

    @Test
    fun rechargeThroughTheUnpaidStoreLeavesTheBalance() {
        buyTheFirstGoods()
        // The pay-failed toast is awaited before the server's rows are checked.
        backend.waitFor { ShadowToast.getTextOfLatestToast() == text(R.string.reminder_pay_failed) }
        assertEquals(text(R.string.reminder_pay_failed), ShadowToast.getTextOfLatestToast())
        // One payment row exists, for diamonds_100, and it is still pending. The balance keeps its
        // starting 200.
        assertEquals(listOf("diamonds_100" to "pending"), payments().map { it["productId"] to it["status"] })
        assertEquals(200.0, diamonds(), 0.0)
    }

    @Test
    fun aRefusedRechargeEndsTheLoadingOfThePayTypePage() {
        // The goods is withdrawn while the pay type page is open: the server refuses the recharge.
        val page = buyTheFirstGoods { backend.server.table("goods").removeIf { it["productId"] == "diamonds_100" } }
        // A lambda so it is checked again on each call; it is true while a LoadingDialog fragment
        // is attached to the page.
        val loading = { page.supportFragmentManager.fragments.any { it is LoadingDialog } }
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null && !loading() }
        // The server's refusal text appears in the toast unchanged.
        assertEquals("Not found: goods diamonds_100", ShadowToast.getTextOfLatestToast())
        assertTrue(!loading())
        // The refused recharge creates no payment row.
        assertTrue(payments().isEmpty())
    }

    @Test
    fun aPaidPurchaseIsVerifiedCreditedAndConsumed() {
        // install returns the paid store and a function that undoes it. restore runs in finally,
        // so a failing assertion cannot leave the paid store in place for other tests.
        val (store, restore) = PaidBillingClient.install()
        try {
            buyTheFirstGoods()
            backend.waitFor { store.consumed.isNotEmpty() }
            assertEquals(listOf("paid"), payments().map { it["status"] })
            // The balance rises by 100, from 200 to 300, once the purchase is verified.
            assertEquals(300.0, diamonds(), 0.0)
            // The consumed token is "token-" followed by the product id.
            assertEquals(listOf("token-diamonds_100"), store.consumed)
            assertEquals(text(R.string.reminder_pay_success), ShadowToast.getTextOfLatestToast())
        } finally {
            restore()
        }
    }

    @Test
    fun subscribingStartsASubscriptionPayment() {
        backend.signInAs(10001, false)
        CommandDispatcher.dispatch(hostActivity(), "tarot://subscription_page")
        val button = backend.opened(SubscriptionActivity::class.java).findViewById<View>(R.id.cl_activity_subscription_bottom_subscribe_btn)
        // The test waits until a click listener is attached; a tap before that would do nothing.
        backend.waitFor { button.hasOnClickListeners() }
        button.performClick()
        backend.waitFor { payments().isNotEmpty() }
        // The payment row is of kind "subscribe" for vip_month.
        assertEquals(listOf("subscribe" to "vip_month"), payments().map { it["kind"] to it["productId"] })
    }

    @Test
    fun cardPackageListsTheUsersCoupons() {
        backend.signInAs(10001, false)
        CommandDispatcher.dispatch(hostActivity(), "tarot://card_package_list")
        val list = backend.rows(backend.opened(CardPackageActivity::class.java).findViewById(R.id.rv_list), 2)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("20% off a call", list.getChildAt(0).findViewById<TextView>(R.id.tv_name_name).text.toString())
    }

    /**
     * An EventBus subscriber that records the content of every TextContent event posted while it
     * is registered.
     */
    class Chat {
        val texts = mutableListOf<String?>()
        @Subscribe fun onEvent(event: TextContent) { texts += event.content }
    }

    @Test
    fun quickReplySelectionFillsTheChatAndManageModeDeletes() {
        backend.signInAs(20001, true)
        // Unregistered in finally, so a failure cannot leave it receiving events in later tests.
        val chat = Chat().also { EventBus.getDefault().register(it) }
        try {
            QuickReplySelectActivity.start(hostActivity())
            var screen = backend.opened(QuickReplySelectActivity::class.java)
            backend.rows(screen.findViewById(R.id.rv_quick_reply_list)).getChildAt(0).performClick()
            // Tapping a reply posts its text once and closes the picker.
            assertEquals(listOf("Thank you for your order, I am on it."), chat.texts)
            assertTrue(screen.isFinishing)

            QuickReplySelectActivity.start(hostActivity())
            screen = backend.opened(QuickReplySelectActivity::class.java)
            // The reopened list is loaded before manage mode is switched on.
            backend.rows(screen.findViewById(R.id.rv_quick_reply_list))
            screen.findViewById<View>(R.id.tv_quick_reply_manage).performClick()
            backend.rows(screen.findViewById(R.id.rv_quick_reply_list)).getChildAt(0).findViewById<View>(R.id.delete).performClick()
            confirmDialog(screen)
            val empty = screen.findViewById<View>(R.id.tv_quick_reply_empty)
            // The empty view appears once the last reply has been deleted on the server.
            backend.waitFor { empty.visibility == View.VISIBLE }
            assertTrue(backend.server.table("quickReplies").isEmpty())
        } finally {
            EventBus.getDefault().unregister(chat)
        }
    }

    @Test
    fun aCardPackageCountdownStopsAtZero() {
        backend.signInAs(10001, false)
        // The first coupon's expiry is moved to four seconds from now, so its countdown ends
        // during the test.
        backend.server.table("coupons").first()["expirationTime"] = System.currentTimeMillis() + 4_000 // ends in four seconds
        CommandDispatcher.dispatch(hostActivity(), "tarot://card_package_list")
        val row = backend.rows(backend.opened(CardPackageActivity::class.java).findViewById(R.id.rv_list), 2).getChildAt(0)
        // Ten seconds of virtual time carry the countdown well past its end. The display must stay
        // at 00:00:00, and the hour, minute and second views are joined to check all three at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("00:00:00", listOf(R.id.tv_count_down_timer_hour, R.id.tv_count_down_timer_minute, R.id.tv_count_down_timer_second)
            .joinToString(":") { row.findViewById<TextView>(it).text.toString() })
    }
}
