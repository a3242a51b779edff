package com.client.tarot.android.module.candle

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.candle.dialog.CandleLightSuccessDialog
import com.client.tarot.android.module.main.MainActivity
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

/** The candle tab, its first-use guide, lighting a candle and the candle store. */
@RunWith(RobolectricTestRunner::class)
class CandleFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun candleTabListsTheCandlesAndItsGuideLeadsToLighting() {
        backend.signIn()
        val tab = Intent(app, MainActivity::class.java).putExtra("index", MainTabConfig.indexOfTab(R.id.candle))
        val main = Robolectric.buildActivity(MainActivity::class.java, tab).setup().get()
        val list = main.findViewById<LinearLayout>(R.id.ll_candle_list)
        backend.waitFor { list.childCount > 0 && shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(2, list.childCount)
        // Alice owns a Love candle and never lit one: the guide's first step opens for it.
        val guide = shadowOf(main).nextStartedActivity
        assertEquals(CandleGuideActivity::class.java.name, guide.component?.className)
        assertEquals(listOf(1L, 401L), listOf(guide.getIntExtra("step", 0).toLong(), guide.getLongExtra("candleId", 0)))
        val screen = Robolectric.buildActivity(CandleGuideActivity::class.java, guide).setup().get()
        screen.findViewById<android.view.View>(R.id.iv_candle_light_or_get_btn).performClick()
        assertEquals(CandleLightActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun lightingNeedsAWishThenBurnsTheCandle() {
        backend.signIn()
        val intent = Intent(app, CandleLightActivity::class.java).putExtra("candleId", 401L).putExtra("candleName", "Love candle")
        val screen = Robolectric.buildActivity(CandleLightActivity::class.java, intent).setup().get()
        screen.findViewById<TextView>(R.id.tv_light_now_btn).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please write down your wishes first", ShadowToast.getTextOfLatestToast())

        Thread.sleep(600) // one tap per 500 ms
        screen.findViewById<EditText>(R.id.edit_candle_light).setText("Find love")
        screen.findViewById<TextView>(R.id.tv_light_now_btn).performClick()
        backend.waitFor { screen.supportFragmentManager.fragments.any { it is CandleLightSuccessDialog } }
        assertTrue(screen.supportFragmentManager.fragments.any { it is CandleLightSuccessDialog })
        assertEquals("Find love", backend.server.rows("litCandles", "uid", 10001L).single()["blessing"])
    }

    @Test
    fun storeShowsTheChosenCandleAndItsPurchaseStaysUnpaid() {
        backend.signIn()
        val intent = Intent(app, CandleStoreActivity::class.java).putExtra("candleId", 402L)
        val screen = Robolectric.buildActivity(CandleStoreActivity::class.java, intent).setup().get()
        val name = screen.findViewById<TextView>(R.id.tv_candle_name)
        backend.waitFor { name.text.isNotEmpty() }
        assertEquals("Luck candle", name.text.toString())
        screen.findViewById<TextView>(R.id.tv_buy_btn).performClick()
        backend.waitFor { backend.server.rows("payments", "uid", 10001L).isNotEmpty() && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("candle_luck", backend.server.rows("payments", "uid", 10001L).single()["productId"])
        // The billing stand-in pays nothing: no candle arrives.
        assertEquals(0L, backend.server.rows("userCandles", "uid", 10001L, "candleId", 402L).size.toLong())
    }
}
