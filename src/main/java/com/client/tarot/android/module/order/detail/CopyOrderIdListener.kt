/*
 * Copies the order id to the system clipboard as plain text, shows a success or unsupported-device
 * toast, and records a copy event.
 */
package com.client.tarot.android.module.order.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.utils.ext.showAppToast

internal class CopyOrderIdListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val copied = activity.orderId?.toString()
        try {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (clipboard != null) {
                val clipData = ClipData.newPlainText("Label", copied)
                clipboard.setPrimaryClip(clipData)
                R.string.common_copy_succeed.showAppToast()
            }
        } catch (e: Exception) {
            R.string.common_dont_support_your_device.showAppToast()
        }
        // Runs after the try block, so the event is logged whether or not the copy worked.
        ReportAnalytics.trackEvent(ReportEvents.copyOrder)
    }
}
