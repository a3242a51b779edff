/*
 * Tests the beauty settings path from the Me tab to the camera preview and its beauty dialog. The
 * test checks that a seek bar and the reset button change both the activity's renderer and
 * BeautyFilterManager's stored levels, and that filter rows change which label is selected.
 * openFromMePage signs in, opens the main screen, switches to the Me tab, waits for the beauty
 * item and taps it. It returns the intent that tap started, which the test uses to build the
 * camera screen.
 */
package com.client.tarot.android.module.setting.beauty

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.rtc.BeautyFilterManager
import com.client.tarot.android.module.rtc.beauty.BeautyFilterListAdapter
import com.client.tarot.android.module.rtc.beauty.RtcBeautyDialog
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.rows
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The beauty settings: the Me page opens the camera preview, whose dialog sets the renderer's levels. */
@RunWith(RobolectricTestRunner::class)
class CameraBeautyTest {
    @get:Rule val backend = AppBackend()

    private fun openFromMePage(): android.content.Intent {
        backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tab index comes from MainTabConfig, so the tap follows the configured tab order.
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.me)).performClick()
        // The Me page's content appears only after the tab switch completes.
        backend.waitFor { main.findViewById<View>(R.id.me_beauty_item) != null }
        main.findViewById<View>(R.id.me_beauty_item).performClick()
        // Robolectric records started activities instead of launching them, so the caller builds
        // the next screen from this intent.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun beautyDialogSetsAndResetsTheRenderersSkinLevelsAndTheFilter() {
        // Granted before the screen is built so the preview can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(CameraBeautyActivity::class.java, openFromMePage()).setup().get()
        screen.findViewById<View>(R.id.iv_beauty).performClick()
        backend.waitFor { screen.supportFragmentManager.fragments.any { it is RtcBeautyDialog } }
        val dialog = screen.supportFragmentManager.fragments.first { it is RtcBeautyDialog } as Fragment
        // Reads the private preprocessor field by reflection. Renaming or retyping that field
        // breaks the test.
        val render = CameraBeautyActivity::class.java.getDeclaredField("preprocessor").apply { isAccessible = true }.get(screen) as app.hashsearch.BeautyRenderer

        // Setting progress fires the bar's listener. Progress 35 maps to level 0.35, one hundredth
        // of the progress.
        dialog.view!!.findViewById<SeekBar>(R.id.sb_mopi).progress = 35
        assertEquals(0.35f, render.beauty.blurLevel, 0.001f)
        assertEquals(0.35f, BeautyFilterManager.getLevel("blur_level"), 0.001f)
        // Reset brings the blur level back to 0.7 in both the renderer and the manager.
        dialog.view!!.findViewById<View>(R.id.tv_reset).performClick()
        assertEquals(0.7f, render.beauty.blurLevel, 0.001f)
        assertEquals(0.7f, BeautyFilterManager.getLevel("blur_level"), 0.001f)

        dialog.view!!.findViewById<View>(R.id.tv_filter_tab).performClick()
        // The pager's pages are searched for the list whose adapter is BeautyFilterListAdapter.
        val filters = dialog.view!!.findViewById<ViewPager>(R.id.vp_page).children
            .mapNotNull { it.findViewById<RecyclerView>(R.id.rv_list) }.first { it.adapter is BeautyFilterListAdapter }
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !!
        // fails there.
        val row = { position: Int -> backend.rows(filters).findViewHolderForAdapterPosition(position)!!.itemView }
        val label = { position: Int -> row(position).findViewById<TextView>(R.id.name) }
        row(1).performClick() // another filter than the plain one
        // Exactly one of the first two labels is selected at a time.
        assertEquals(listOf(false, true), listOf(label(0).isSelected, label(1).isSelected))
        dialog.view!!.findViewById<View>(R.id.tv_reset).performClick()
        assertEquals(listOf(true, false), listOf(label(0).isSelected, label(1).isSelected))
    }
}
