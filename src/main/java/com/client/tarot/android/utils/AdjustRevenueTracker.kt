package com.client.tarot.android.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.client.common.utils.CommonUtils

object AdjustRevenueTracker {

    private const val eventToken: String = "YOUR_ADJUST_EVENT_TOKEN"

    /**
     * Sends one Adjust event per call, with the amount taken as US dollars.
     */
    fun trackRevenue(revenue: Double) {
        if (!CommonUtils.isReleaseBuild()) {
            return
        }

        val adjustEvent = AdjustEvent(eventToken)
        adjustEvent.setRevenue(revenue, "USD")
        Adjust.trackEvent(adjustEvent)
    }

}
