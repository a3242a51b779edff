/*
 * Singleton dialog callback that only tracks the regular-dialog show event tagged with type
 * regular; it neither reads, changes nor dismisses the dialog it is given.
 */
package com.client.tarot.android.module.tarot.living

import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.dialog.CommonDialog

/** 弹窗回调：仅上报。 */
internal object RegularReportHandler : (CommonDialog) -> Unit {
    override fun invoke(it: CommonDialog) {
        ReportAnalytics.trackEvent(
            ReportEvents.regularDialogShow,
            listOf("type" to "regular")
        )
    }
}
