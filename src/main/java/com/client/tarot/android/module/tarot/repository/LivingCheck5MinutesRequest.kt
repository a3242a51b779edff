/*
 * Calls getLivingCheck5Minutes on the configured service for a chat type and user, then gives the
 * nullable result to the optional callback.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.LivingCheck5MinutesPackage
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

suspend fun livingCheck5MinutesRequest(
    chatType: Int?,
    userId: Long?,
    success: ((data: LivingCheck5MinutesPackage?) -> Unit)?

) {
    // Both ids may be null and are sent unchanged. If execute() throws, the exception propagates
    // and success is never called.
    val lcmp = HttpClientHolder.getServiceConfigOrDefault()
        .getLivingCheck5Minutes(chatType, userId)
        .execute()
    success?.invoke(lcmp)
}
