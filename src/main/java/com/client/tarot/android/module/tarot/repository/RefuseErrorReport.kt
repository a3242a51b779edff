/*
 * Passes an ApiException to the optional handler, then tracks an UnusualReport event whose case is
 * unusuallivingrefuse plus errCode.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException
import com.client.common.utils.report.ReportAnalytics

internal class RefuseErrorReport(
    private val error: ((ApiException) -> Unit)?
) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        error?.invoke(it)
        ReportAnalytics.trackEvent("UnusualReport", listOf("case" to "unusuallivingrefuse" + it.errCode, "message" to it.message))
    }
}
