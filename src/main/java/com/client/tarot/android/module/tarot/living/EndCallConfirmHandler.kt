/*
 * Dialog callback for confirming a forced end: it logs the forced-end event, marks the exit as
 * confirmed, hangs up, and tracks the dialog click; the dialog argument is ignored.
 */
package com.client.tarot.android.module.tarot.living

import app.logging.XlogHttpLogger
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.dialog.CommonDialog

/** 弹窗回调：上报并结束通话，随后显示结束弹窗。 */
internal class EndCallConfirmHandler(
    private val activity: TarotLiveBaseActivity
) : (CommonDialog) -> Unit {
    override fun invoke(it: CommonDialog) {
        // 上报
        ReportAnalytics.logEvent(ReportEvents.forcedCallEnd)
        // Set before hangUp is called, so the flag is already true whenever hangUp or its callback
        // runs.
        activity.exitConfirmed = true
        // The end dialog runs from hangUp's completion lambda, while the click report below runs
        // as soon as hangUp returns.
        activity.hangUp(false) {
            XlogHttpLogger.logInfo(activity.logTag, "show end of connection dialog")
            activity.dealEndLogic(true)
        }
        ReportAnalytics.trackEvent(
            ReportEvents.regularDialogClick,
            listOf("type" to "regular")
        )
    }
}
