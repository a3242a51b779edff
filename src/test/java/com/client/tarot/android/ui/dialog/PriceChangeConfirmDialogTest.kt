/*
 * Robolectric tests that show PriceChangeConfirmDialog in a bare FragmentActivity with showSafely
 * and then flush pending fragment transactions and the main looper so that its view exists. The
 * first two tests tap confirm or cancel and check whether the block ran and whether the dialog was
 * removed. The third test recreates the activity and checks that the restored dialog still shows
 * the price and can still be closed.
 */
package com.client.tarot.android.ui.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.client.tarot.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class PriceChangeConfirmDialogTest {

    @Test
    fun confirmRunsTheBlockAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed = false
        val dialog = PriceChangeConfirmDialog(12.5) { confirmed = true }
        dialog.showSafely(activity.supportFragmentManager)
        // Commits the show now, so requireView() below finds the view instead of throwing.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.requireView()
        // A price of 12.5 is expected to show as the text "12.5".
        assertEquals("12.5", root.findViewById<TextView>(R.id.tv_lastest_price).text.toString())
        root.findViewById<TextView>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(confirmed)
        // isAdded is false once the dialog has been dismissed from the fragment manager.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancelClosesWithoutConfirming() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed = false
        val dialog = PriceChangeConfirmDialog(3.0) { confirmed = true }
        dialog.showSafely(activity.supportFragmentManager)
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<TextView>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancel closes the dialog without running the block, so the flag stays false.
        assertFalse(confirmed)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aDialogThatTheScreenRecreatesShowsTheSamePriceAndCloses() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        PriceChangeConfirmDialog(12.5) {}.showSafely(screen.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate() // rotated
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog found here is the instance the fragment manager restored after recreation;
        // single() requires exactly one.
        val dialog = screen.get().supportFragmentManager.fragments.filterIsInstance<PriceChangeConfirmDialog>().single()
        assertEquals("12.5", dialog.requireView().findViewById<TextView>(R.id.tv_lastest_price).text.toString())
        dialog.requireView().findViewById<TextView>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }
}
