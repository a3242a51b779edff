package com.client.tarot.android.module.service

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.databean.BaseUserBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.service.ceremony.CeremonyDetailActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageShareActivity
import com.client.tarot.android.module.service.ceremony.ServiceCeremonyFragment
import com.client.tarot.android.module.service.reading.ServiceReadingFragment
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

/** The service tab with its reading and ceremony lists and filter, a ceremony page, its order and share page. */
@RunWith(RobolectricTestRunner::class)
class ServiceFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun serviceTabListsReadingsAndCeremoniesAndTheFilterSortsCeremonies() {
        backend.signIn()
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.service))
        val main = Robolectric.buildActivity(MainActivity::class.java, tab).setup().get()
        val service = main.supportFragmentManager.findFragmentByTag(R.id.service.toString()) as ServiceFragment
        val reading = service.childFragmentManager.fragments.filterIsInstance<ServiceReadingFragment>().single()
        val ceremony = service.childFragmentManager.fragments.filterIsInstance<ServiceCeremonyFragment>().single()
        val names = { ceremony.viewModel.firstPageData.value?.map { it.name } }
        backend.waitFor { reading.viewModel.firstPageData.value != null && names() != null }
        assertEquals(listOf("Luna", "Orion"), reading.viewModel.firstPageData.value!!.mapNotNull { it.nickname }.sorted())
        assertEquals(listOf("Full moon love blessing", "Home cleansing"), names())

        // The filter of the ceremony page: sort by price, low to high.
        service.selectTab(1)
        main.findViewById<android.view.View>(R.id.service_fragment_filter_iv).performClick()
        val filter = shadowOf(main).nextStartedActivity
        assertEquals(ServiceFilterActivity::class.java.name, filter.component?.className)
        val screen = Robolectric.buildActivity(ServiceFilterActivity::class.java, filter).setup().get()
        screen.findViewById<android.view.ViewGroup>(R.id.tv_sort_by_flowlayout).getChildAt(1).performClick()
        screen.findViewById<TextView>(R.id.activity_service_filter_save_btn_tv).performClick()
        backend.waitFor { names()?.first() == "Home cleansing" }
        assertEquals(listOf("Home cleansing", "Full moon love blessing"), names())
    }

    @Test
    fun orderingACeremonyOpensItsOrderDetailAndTheShareButtonItsSharePage() {
        backend.signIn()
        val page = Robolectric.buildActivity(CeremonyPageActivity::class.java, ceremony(301L, 20001L)).setup().get()
        val name = page.findViewById<TextView>(R.id.ceremony_page_ceremony_name_tv)
        backend.waitFor { name.text.isNotEmpty() }
        assertEquals("Full moon love blessing", name.text.toString())

        page.findViewById<android.view.View>(R.id.ceremony_page_share_btn).performClick()
        val share = shadowOf(page).nextStartedActivity
        assertEquals(CeremonyPageShareActivity::class.java.name, share.component?.className)
        val shareScreen = Robolectric.buildActivity(CeremonyPageShareActivity::class.java, share).setup().get()
        assertEquals("Full moon love blessing", shareScreen.findViewById<TextView>(R.id.activity_ceremony_home_page_share_ceremony_name).text.toString())

        page.findViewById<android.view.View>(R.id.ceremony_page_try_now_btn).performClick()
        backend.waitFor { page.isFinishing }
        val order = backend.server.rows("orders", "uid", 10001L, "ceremonyId", 301L).single()
        assertEquals(150.0, backend.server.rows("users", "uid", 10001L).single()["diamonds"])
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(CeremonyDetailActivity::class.java.name, detail.component?.className)
        val detailScreen = Robolectric.buildActivity(CeremonyDetailActivity::class.java, detail).setup().get()
        val type = detailScreen.findViewById<TextView>(R.id.tv_order_type)
        backend.waitFor { type.text.isNotEmpty() }
        assertEquals("Full moon love blessing", type.text.toString())
        assertEquals(order["orderId"].toString(), detailScreen.findViewById<TextView>(R.id.tv_order_id).text.toString())
    }

    @Test
    fun orderingWithoutEnoughDiamondsOpensThePaymentPage() {
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001" }) // Luna has no diamonds
        val page = Robolectric.buildActivity(CeremonyPageActivity::class.java, ceremony(302L, 20002L)).setup().get()
        val name = page.findViewById<TextView>(R.id.ceremony_page_ceremony_name_tv)
        backend.waitFor { name.text.isNotEmpty() }
        page.findViewById<android.view.View>(R.id.ceremony_page_try_now_btn).performClick()
        backend.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals(PaymentActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        assertTrue(!page.isFinishing)
        assertTrue(backend.server.rows("orders", "uid", 20001L).isEmpty())
    }

    private fun ceremony(id: Long, uid: Long) =
        Intent(app, CeremonyPageActivity::class.java).putExtra("ceremonyId", id).putExtra("uid", uid)
}
