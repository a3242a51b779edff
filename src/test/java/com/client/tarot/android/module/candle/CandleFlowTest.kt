package com.client.tarot.android.module.candle

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.candle.dialog.CandleBurnOutDialog
import com.client.tarot.android.module.candle.dialog.CandleLightCancelConfirmDialog
import com.client.tarot.android.module.candle.dialog.CandleLightSuccessDialog
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.opened
import com.jalbeza.local.mmkv.MmkvStore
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

/** The candle tab, its first-use guide, lighting a candle and the candle store. */
@RunWith(RobolectricTestRunner::class)
class CandleFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    private val light get() = Intent(app, CandleLightActivity::class.java).putExtra("candleId", 401L)

    @Test
    fun candleTabListsTheCandlesAndItsGuideLeadsToLighting() {
        backend.signIn()
        MmkvStore.instance.remove("SHOW_GUIDE_STEP_1_BEFORE10001") // an earlier test's candle tab may have shown her the guide
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.candle))
        val list = Robolectric.buildActivity(MainActivity::class.java, tab).setup().get().findViewById<LinearLayout>(R.id.ll_candle_list)
        // Alice owns a Love candle and never lit one: the guide's first step opens for it.
        val guide = backend.opened(CandleGuideActivity::class.java)
        assertEquals(2, list.childCount)
        assertTrue(MainActivity.isTabRed(R.id.candle)) // a candle in stock, none burning
        assertEquals(401L, guide.intent.getLongExtra("candleId", 0))
        guide.findViewById<View>(R.id.iv_candle_light_or_get_btn).performClick()
        backend.opened(CandleLightActivity::class.java)
    }

    @Test
    fun aBurntOutCandlesBlessingShowsOnceAsNews() {
        backend.signIn()
        backend.server.table("litCandles").add(mutableMapOf("uid" to 10001L, "candleId" to 401L, "blessing" to "Find love", "createTime" to 0L, "deadline" to 1L))
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.candle))
        val first = Robolectric.buildActivity(MainActivity::class.java, tab).setup().get()
        backend.waitFor { first.supportFragmentManager.fragments.any { it is CandleBurnOutDialog } }
        assertTrue(first.supportFragmentManager.fragments.any { it is CandleBurnOutDialog })
        // The next visit to the candle tab loads the page again without the dialog.
        val again = Robolectric.buildActivity(MainActivity::class.java, tab).setup().get()
        val list = again.findViewById<LinearLayout>(R.id.ll_candle_list)
        backend.waitFor { list.childCount == 2 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(again.supportFragmentManager.fragments.none { it is CandleBurnOutDialog })
    }

    @Test
    fun lightingNeedsAWishThenBurnsTheCandle() {
        backend.signIn()
        val screen = Robolectric.buildActivity(CandleLightActivity::class.java, light).setup().get()
        val wish = screen.findViewById<EditText>(R.id.edit_candle_light).apply { setText("") }
        screen.findViewById<View>(R.id.tv_light_now_btn).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please write down your wishes first", ShadowToast.getTextOfLatestToast())
        Thread.sleep(600) // one tap per 500 ms
        wish.setText("Find love")
        screen.findViewById<View>(R.id.tv_light_now_btn).performClick()
        backend.waitFor { screen.supportFragmentManager.fragments.any { it is CandleLightSuccessDialog } }
        assertTrue(screen.supportFragmentManager.fragments.any { it is CandleLightSuccessDialog })
        assertEquals("Find love", backend.server.rows("litCandles", "uid", 10001L).single()["blessing"])
    }

    @Test
    fun closingAWrittenWishKeepsItAsADraftForTheNextVisit() {
        backend.signIn()
        val screen = Robolectric.buildActivity(CandleLightActivity::class.java, light).setup().get()
        screen.findViewById<EditText>(R.id.edit_candle_light).setText("Find love")
        screen.findViewById<View>(R.id.iv_close).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        screen.supportFragmentManager.fragments.filterIsInstance<CandleLightCancelConfirmDialog>().single()
            .requireView().findViewById<View>(R.id.tv_candle_cancel_confirm_save_as_draft).performClick()
        assertTrue(screen.isFinishing)
        val again = Robolectric.buildActivity(CandleLightActivity::class.java, light).setup().get()
        assertEquals("Find love", again.findViewById<EditText>(R.id.edit_candle_light).text.toString())
    }

    @Test
    fun storeShowsTheChosenCandleAndItsPurchaseStaysUnpaid() {
        backend.signIn()
        val intent = Intent(app, CandleStoreActivity::class.java).putExtra("candleId", 402L)
        val screen = Robolectric.buildActivity(CandleStoreActivity::class.java, intent).setup().get()
        val name = screen.findViewById<android.widget.TextView>(R.id.tv_candle_name)
        backend.waitFor { name.text.isNotEmpty() }
        assertEquals("Luck candle", name.text.toString())
        screen.findViewById<View>(R.id.tv_buy_btn).performClick()
        backend.waitFor { backend.server.rows("payments", "uid", 10001L).isNotEmpty() }
        assertEquals("candle_luck", backend.server.rows("payments", "uid", 10001L).single()["productId"])
        // The billing stand-in pays nothing: no candle arrives.
        assertTrue(backend.server.rows("userCandles", "uid", 10001L, "candleId", 402L).isEmpty())
    }
}
