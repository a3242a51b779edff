package com.client.tarot.android.module.payment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.TextContent
import com.android.billingclient.api.PaidBillingClient
import com.client.common.databean.BaseUserBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.cardpackage.CardPackageActivity
import com.client.tarot.android.module.quickreply.QuickReplySelectActivity
import com.client.tarot.android.testing.AppBackend
import com.jalbeza.baselibrary.dialog.CommonDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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

/** Recharge, pay type choice, subscription and Play billing; the card package; quick replies in chat. */
@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun signIn(uid: Long, advisor: Boolean = false) = UserInfoHelper.saveUser(BaseUserBean().apply {
        this.uid = "$uid"; token = "seedtoken$uid"; this.advisor = advisor; payList = listOf("google")
    })

    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun <T : Activity> opened(cls: Class<T>): T {
        var intent: Intent? = null
        backend.waitFor {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return Robolectric.buildActivity(cls, intent!!).setup().get()
    }

    private fun rows(list: RecyclerView, count: Int = 1): RecyclerView {
        backend.waitFor { (list.adapter?.itemCount ?: 0) >= count }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    private fun payments() = backend.server.table("payments")
    private fun diamonds() = backend.server.row("users", "uid", 10001L)["diamonds"] as Double

    /** The recharge page from its command, a tap on the first goods, then Google Play on the pay type page. */
    private fun buyTheFirstGoods() {
        CommandDispatcher.dispatch(host(), "tarot://payment")
        val page = opened(PaymentActivity::class.java)
        val goods = rows(page.findViewById(R.id.rv_activity_payment_goods), 2)
        assertEquals(2, goods.adapter!!.itemCount)
        goods.getChildAt(0).performClick()
        val payType = opened(PayTypeSelectActivity::class.java)
        val types = payType.findViewById<LinearLayout>(R.id.ll_pay_types)
        assertEquals("In app Purchase", types.getChildAt(0).findViewById<TextView>(R.id.tv_pay_type_select_name).text.toString())
        types.getChildAt(0).performClick()
    }

    @Test
    fun rechargeThroughTheUnpaidStoreLeavesTheBalance() {
        signIn(10001)
        buyTheFirstGoods()
        backend.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.reminder_pay_failed) }
        assertEquals(app.getString(R.string.reminder_pay_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("pending"), payments().map { it["status"] })
        assertEquals("diamonds_100", payments()[0]["productId"])
        assertEquals(200.0, diamonds(), 0.0)
    }

    @Test
    fun aPaidPurchaseIsVerifiedCreditedAndConsumed() {
        signIn(10001)
        val (store, restore) = PaidBillingClient.install()
        try {
            buyTheFirstGoods()
            backend.waitFor { store.consumed.isNotEmpty() }
            assertEquals(listOf("paid"), payments().map { it["status"] })
            assertEquals(300.0, diamonds(), 0.0)
            assertEquals(listOf("token-diamonds_100"), store.consumed)
            assertEquals(app.getString(R.string.reminder_pay_success), ShadowToast.getTextOfLatestToast())
        } finally {
            restore()
        }
    }

    @Test
    fun subscribingStartsASubscriptionPayment() {
        signIn(10001)
        CommandDispatcher.dispatch(host(), "tarot://subscription_page")
        val page = opened(SubscriptionActivity::class.java)
        backend.waitFor { page.findViewById<View>(R.id.cl_activity_subscription_bottom_subscribe_btn).hasOnClickListeners() }
        page.findViewById<View>(R.id.cl_activity_subscription_bottom_subscribe_btn).performClick()
        backend.waitFor { payments().isNotEmpty() }
        assertEquals("subscribe", payments()[0]["kind"])
        assertEquals("vip_month", payments()[0]["productId"])
    }

    @Test
    fun cardPackageListsTheUsersCoupons() {
        signIn(10001)
        CommandDispatcher.dispatch(host(), "tarot://card_package_list")
        val page = opened(CardPackageActivity::class.java)
        val list = rows(page.findViewById(R.id.rv_list), 2)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("20% off a call", list.getChildAt(0).findViewById<TextView>(R.id.tv_name_name).text.toString())
    }

    class Chat {
        val texts = mutableListOf<String?>()
        @Subscribe fun onEvent(event: TextContent) { texts += event.content }
    }

    @Test
    fun quickReplySelectionFillsTheChatAndManageModeDeletes() {
        signIn(20001, advisor = true)
        val chat = Chat().also { EventBus.getDefault().register(it) }
        try {
            QuickReplySelectActivity.start(host())
            var screen = opened(QuickReplySelectActivity::class.java)
            val list = rows(screen.findViewById(R.id.rv_quick_reply_list))
            list.getChildAt(0).performClick()
            assertEquals(listOf("Thank you for your order, I am on it."), chat.texts)
            assertTrue(screen.isFinishing)

            QuickReplySelectActivity.start(host())
            screen = opened(QuickReplySelectActivity::class.java)
            rows(screen.findViewById(R.id.rv_quick_reply_list))
            screen.findViewById<View>(R.id.tv_quick_reply_manage).performClick()
            rows(screen.findViewById(R.id.rv_quick_reply_list)).getChildAt(0).findViewById<View>(R.id.delete).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            screen.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireView().findViewById<View>(R.id.tv_ok).performClick()
            backend.waitFor { backend.server.table("quickReplies").none { it["uid"] == 20001.0 || it["uid"] == 20001L } }
            assertTrue(backend.server.table("quickReplies").isEmpty())
            val empty = screen.findViewById<View>(R.id.tv_quick_reply_empty)
            backend.waitFor { empty.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, empty.visibility)
        } finally {
            EventBus.getDefault().unregister(chat)
        }
    }
}
