/*
 * Runs the service screens under Robolectric against the in-process server of the AppBackend rule:
 * the reading and ceremony lists of the service tab and their sort filter, ordering a ceremony
 * with and without enough diamonds, and an advisor editing her ceremonies from the Me tab. main()
 * opens MainActivity on a given tab, and page() opens a ceremony page and returns it only once its
 * name has loaded, so tests start from a filled screen. Taps go through real views, waitFor lets
 * background loads land, and the assertions read both the widgets and the server tables.
 */
package com.client.tarot.android.module.service

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.order.reading.PhotoAdapter
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.service.ceremony.CeremonyCreateActivity
import com.client.tarot.android.module.service.ceremony.CeremonyDetailActivity
import com.client.tarot.android.module.service.ceremony.CeremonyListActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageShareActivity
import com.client.tarot.android.module.service.ceremony.ServiceCeremonyFragment
import com.client.tarot.android.module.service.reading.ServiceReadingFragment
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.pickPictures
import com.client.tarot.android.testing.rows
import com.client.tarot.android.testing.servesUploads
import com.client.tarot.android.testing.signInAs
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
import stubs.server.table

/** The service tab with its lists and filter, a ceremony page, its order and chat, and the advisor's own ceremonies. */
@RunWith(RobolectricTestRunner::class)
class ServiceFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * "index" selects the tab, and indexOfTab maps the view id of a tab to that index.
     */
    private fun main(tab: Int) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(tab))).setup().get()
    /**
     * ceremonyId picks the ceremony and uid its advisor; the waitFor makes the returned page
     * already show the ceremony name.
     */
    private fun page(id: Long, uid: Long) = Robolectric.buildActivity(CeremonyPageActivity::class.java,
        Intent(app, CeremonyPageActivity::class.java).putExtra("ceremonyId", id).putExtra("uid", uid)).setup().get()
            .also { p -> backend.waitFor { p.findViewById<TextView>(R.id.ceremony_page_ceremony_name_tv).text.isNotEmpty() } }

    @Test
    fun serviceTabListsReadingsAndCeremoniesAndTheFilterSortsCeremonies() {
        backend.signIn()
        val main = main(R.id.service)
        // The tab fragment is found under its tab id turned into a string; the reading and
        // ceremony lists are its child fragments.
        val service = main.supportFragmentManager.findFragmentByTag(R.id.service.toString()) as ServiceFragment
        val reading = service.childFragmentManager.fragments.filterIsInstance<ServiceReadingFragment>().single()
        val ceremony = service.childFragmentManager.fragments.filterIsInstance<ServiceCeremonyFragment>().single()
        // Null until the first page has loaded, then the ceremony names in the order they are
        // shown.
        val names = { ceremony.viewModel.firstPageData.value?.map { it.name } }
        backend.waitFor { reading.viewModel.firstPageData.value != null && names() != null }
        // The order of the readings is not checked: nicknames are filtered for null and sorted
        // before the comparison.
        assertEquals(listOf("Luna", "Orion"), reading.viewModel.firstPageData.value!!.mapNotNull { it.nickname }.sorted())
        assertEquals(listOf("Full moon love blessing", "Home cleansing"), names())

        // Tab 1 holds the ceremonies, which is the list the filter below is expected to reorder.
        service.selectTab(1)
        main.findViewById<View>(R.id.service_fragment_filter_iv).performClick()
        val filter = backend.opened(ServiceFilterActivity::class.java)
        filter.findViewById<ViewGroup>(R.id.tv_sort_by_flowlayout).getChildAt(1).performClick() // price, low to high
        filter.findViewById<View>(R.id.activity_service_filter_save_btn_tv).performClick()
        // Sorting by price from low to high must put "Home cleansing" ahead of "Full moon love
        // blessing".
        backend.waitFor { names()?.first() == "Home cleansing" }
        assertEquals(listOf("Home cleansing", "Full moon love blessing"), names())
    }

    @Test
    fun orderingACeremonyOpensItsOrderChatAndTheShareButtonItsSharePage() {
        backend.signIn()
        val page = page(301L, 20001L)
        page.findViewById<View>(R.id.ceremony_page_share_btn).performClick()
        val share = backend.opened(CeremonyPageShareActivity::class.java)
        assertEquals("Full moon love blessing", share.findViewById<TextView>(R.id.activity_ceremony_home_page_share_ceremony_name).text.toString())

        // Ordering pays from the diamond balance right away: a toast, the order detail page, and a
        // balance of 150.0 for uid 10001.
        page.findViewById<View>(R.id.ceremony_page_try_now_btn).performClick()
        val detail = backend.opened(CeremonyDetailActivity::class.java)
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(150.0, backend.server.rows("users", "uid", 10001L).single()["diamonds"])
        val type = detail.findViewById<TextView>(R.id.tv_order_type)
        backend.waitFor { type.text.isNotEmpty() }
        assertEquals("Full moon love blessing", type.text.toString())
        // The order id shown must be the one in the single order row stored for ceremony 301.
        assertEquals(backend.server.rows("orders", "ceremonyId", 301L).single()["orderId"].toString(), detail.findViewById<TextView>(R.id.tv_order_id).text.toString())

        // An empty message is refused, a written one joins the chat.
        val messages = detail.findViewById<RecyclerView>(R.id.rv_order_message_list).adapter!!
        // The message count is taken before sending; the empty send must leave it unchanged and
        // only show a toast.
        val before = messages.itemCount
        detail.findViewById<View>(R.id.bottom_input_send).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_message_empty) }
        assertEquals(app.getString(R.string.common_message_empty), ShadowToast.getTextOfLatestToast())
        Thread.sleep(600) // one tap per 500 ms
        detail.findViewById<EditText>(R.id.bottom_input_text).setText("Thank you!")
        detail.findViewById<View>(R.id.bottom_input_send).performClick()
        backend.waitFor { messages.itemCount > before }
        // The written message adds exactly one item to the chat list.
        assertEquals(before + 1, messages.itemCount)
    }

    @Test
    fun orderingWithoutEnoughDiamondsOpensThePaymentPage() {
        backend.signInAs(20001, false) // Luna has no diamonds
        val page = page(302L, 20002L)
        // Without diamonds the payment page opens, the ceremony page stays open, and no order row
        // is created for uid 20001.
        page.findViewById<View>(R.id.ceremony_page_try_now_btn).performClick()
        backend.opened(PaymentActivity::class.java)
        assertTrue(!page.isFinishing)
        assertTrue(backend.server.rows("orders", "uid", 20001L).isEmpty())
    }

    @Test
    fun advisorTogglesAndEditsHerCeremonyFromTheMeTab() {
        backend.signInAs(20001, true)
        main(R.id.me).findViewById<View>(R.id.me_ceremony_setting_item).performClick()
        val rows = backend.opened(CeremonyListActivity::class.java).findViewById<RecyclerView>(R.id.rv_ceremony_list)
        backend.waitFor { rows.childCount > 0 }
        assertEquals("Full moon love blessing", rows.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        // Tapping the status icon toggles the ceremony, and the stored status becomes "0".
        rows.getChildAt(0).findViewById<View>(R.id.ivStatus).performClick()
        val status = { backend.server.rows("ceremonies", "id", 301L).single()["status"].toString() }
        backend.waitFor { status() == "0" }
        assertEquals("0", status())

        // Tapping the row opens the editor, which loads the ceremony; the wait for a filled name
        // shows that it has loaded.
        rows.getChildAt(0).performClick()
        val edit = backend.opened(CeremonyCreateActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.et_name)
        backend.waitFor { name.text.isNotEmpty() }
        name.setText("Full moon blessing")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Waits for the photo list with two entries: the existing photo and the add tile.
        val photos = backend.rows(edit.findViewById(R.id.rv_show_pictures_photo_list), 2)
        photos.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the add tile after its one photo
        // Two new pictures are picked, so the list holds 3 photos before the save.
        backend.pickPictures(40 to 30, 60 to 20)
        backend.waitFor { (photos.adapter as PhotoAdapter).getDataCount() == 3 }
        edit.findViewById<View>(R.id.btn_ceremony_list_create).performClick()
        backend.waitFor { edit.isFinishing }
        val saved = backend.server.rows("ceremonies", "id", 301L).single()
        // Only the name changes; the price stays 50.0.
        assertEquals(listOf<Any?>("Full moon blessing", 50.0), listOf(saved["name"], saved["price"]))
        // images is a comma-separated list: the first entry keeps the existing image, and the two
        // new entries must be distinct uploads that the backend serves.
        val images = saved["images"].toString().split(",")
        assertEquals("https://example.invalid/cer/301.png", images[0])
        assertTrue(saved["images"].toString(), images.drop(1).distinct().size == 2 && backend.servesUploads(images.drop(1)))
    }

    @Test
    fun advisorSavesADecimalPriceForHerCeremony() {
        backend.signInAs(20001, true)
        main(R.id.me).findViewById<View>(R.id.me_ceremony_setting_item).performClick()
        val rows = backend.opened(CeremonyListActivity::class.java).findViewById<RecyclerView>(R.id.rv_ceremony_list)
        backend.waitFor { rows.childCount > 0 }
        rows.getChildAt(0).performClick()
        val edit = backend.opened(CeremonyCreateActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.et_name)
        backend.waitFor { name.text.isNotEmpty() }
        // A price with decimals must be stored as 49.5 and not rounded.
        edit.findViewById<EditText>(R.id.et_order_price_val).setText("49.5")
        edit.findViewById<View>(R.id.btn_ceremony_list_create).performClick()
        backend.waitFor { edit.isFinishing }
        assertEquals(49.5, backend.server.rows("ceremonies", "id", 301L).single()["price"])
    }

    @Test
    fun aCeremonyOnDiscountWithoutAQuotaShowsNoPercentOffAtItsFullPrice() {
        backend.signIn()
        // The ceremony row is changed before the page loads, so the page reads discountType 2
        // without any quota; it must show the full price 50 and a discount of 0.
        backend.server.table("ceremonies").first { it["id"].toString() == "301" }["discountType"] = 2L
        val page = page(301L, 20001L)
        assertEquals("50", page.findViewById<TextView>(R.id.ceremony_page_try_now_price).text.toString())
        assertEquals("0", page.findViewById<TextView>(R.id.tv_discount_val).text.toString())
    }
}
