/*
 * Fetches advisor-today data from the configured service and hands it to success; if execute
 * throws, success never runs.
 */
package com.client.tarot.android.repository

import com.client.common.databean.AdvisorTodayDataBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun AdvisorTodaySuspendAction(success: ((AdvisorTodayDataBean) -> Unit)?) {
    val bean = HttpClientHolder.getServiceConfigOrDefault().getAdvisorTodayData().execute()
    success?.invoke(bean)
}
