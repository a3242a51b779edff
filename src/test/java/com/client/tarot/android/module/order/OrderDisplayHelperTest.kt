/*
 * Checks how OrderDisplayHelper turns numeric order type and status codes into text, colour, icon
 * and count suffix. Expected texts are read from the app's own string resources, so the assertions
 * follow any change in wording. setUp hands the Robolectric application to AppContextHolder before
 * each test, so the holder is set before any helper call.
 */
package com.client.tarot.android.module.order

import android.graphics.Color
import app.context.AppContextHolder
import com.client.tarot.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderDisplayHelperTest {
    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Resolves a string through the same application that setUp registered.
     */
    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun typesAndStatusesReadAsTheOrderListShowsThem() {
        assertEquals(str(R.string.order_type_complete_reading), OrderDisplayHelper.getTypeText(9))
        assertEquals(str(R.string.order_status_refunded), OrderDisplayHelper.getStatusText(7))
        assertEquals(Color.parseColor("#EB6638"), OrderDisplayHelper.getStatusColor(1))
        // Unknown or null type and status: empty text, gray colour and placeholder icon.
        assertEquals("", OrderDisplayHelper.getTypeText(null))
        assertEquals("", OrderDisplayHelper.getStatusText(42))
        assertEquals(Color.parseColor("#666666"), OrderDisplayHelper.getStatusColor(8))
        assertEquals(R.drawable.consultation_type_gray_placeholder, OrderDisplayHelper.getTypeIconRes(null))
    }

    @Test
    fun countSuffixFollowsTheTypeGroup() {
        val unit = str(R.string.order_card_unit)
        // Type 12 gets a count out of 15 followed by the card unit, type 5 gets only the slash and
        // unit, and type 9 gets no suffix at all. This matches the group check below, where 13 is
        // in group one and 9 is not.
        assertEquals("/15$unit", OrderDisplayHelper.getCountSuffix(12))
        assertEquals("/$unit", OrderDisplayHelper.getCountSuffix(5))
        assertEquals("", OrderDisplayHelper.getCountSuffix(9))
        assertTrue(OrderDisplayHelper.isTypeInGroupOne(13))
        assertFalse(OrderDisplayHelper.isTypeInGroupOne(9))
        assertTrue(OrderDisplayHelper.isStatusRefundOrDone(8))
    }
}
