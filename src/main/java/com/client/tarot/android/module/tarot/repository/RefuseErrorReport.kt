package com.client.tarot.android.module.tarot.repository

import errors.ApiException2
import com.client.common.utils.report.ReportAnalytics

internal class RefuseErrorReport(
    private val error: ((errors.ApiException2) -> Unit)?
) : (ApiException2) -> Unit {
    override fun invoke(it: ApiException2) {
        // The caller's callback runs before tracking, so tracking happens even if that callback is
        // null.
        error?.invoke(it)
        // errCode is appended to the case name with no separator.
        ReportAnalytics.trackEvent("UnusualReport", listOf("case" to "unusuallivingrefuse" + it.errCode, "message" to it.message))
    }
}
