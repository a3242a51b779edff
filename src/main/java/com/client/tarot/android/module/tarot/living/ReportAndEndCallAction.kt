/*
 * Same sequence as EndCallConfirmHandler minus the click report and dialog: logs the forced call
 * end, sets exitConfirmed, hangs up, then logs and runs end logic with true from hangUp's
 * callback.
 */
package com.client.tarot.android.module.tarot.living

import app.logging.XlogHttpLogger
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.report.ReportEvents

/** 上报并结束通话，随后显示结束弹窗。 */
internal class ReportAndEndCallAction(
    private val activity: TarotLiveBaseActivity
) : () -> Unit {
    override fun invoke() {
        // 上报
        ReportAnalytics.logEvent(ReportEvents.forcedCallEnd)
        // Set before hangUp so it is already true when hangUp runs.
        activity.exitConfirmed = true
        activity.hangUp(false) {
            XlogHttpLogger.logInfo(activity.logTag, "show end of connection dialog")
            activity.dealEndLogic(true)
        }
    }
}
