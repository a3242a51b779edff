/*
 * Fetches the IM token, message summaries and paged system messages through HttpClientHolder's
 * service config, each on a job started by launchSafely. Each call unwraps its response with
 * execute(), so a non-200 status becomes an ApiException handed to onError. Results and failures
 * go back only through the optional success and error callbacks, and the returned Job lets the
 * caller cancel the request.
 */
package com.client.common.repository

import com.client.common.databean.MessageSummaryItemBean
import com.client.common.databean.MessageSystemItemBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object MessageRepository {

    fun fetchImToken(
        scope: CoroutineScope? = null,
        success: ((token: String) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = {
                val token = HttpClientHolder.getServiceConfigOrDefault().getImToken().execute()
                if (token == null) {
                    // A null token counts as a failure with code -1 instead of reaching success
                    // with a null value.
                    error?.invoke(ApiException(-1, "getImToken failed"))
                } else {
                    success?.invoke(token)
                }
            },
            scope = scope,
            onError = { e ->
                // The failure is passed on to the error callback
                error?.invoke(e)
            },
        )
    }

    fun fetchSummaryMessages(
        scope: CoroutineScope,
        success: ((List<MessageSummaryItemBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = {
                if (!UserInfoHelper.isLoggedIn()) {
                    // When no user is logged in, the job ends without calling either success or
                    // error, so callers must not wait on a callback.
                    return@launchSafely
                }
                val data = HttpClientHolder.getServiceConfigOrDefault().getMessageSummary().execute()
                success?.invoke(data)
            },
            onError = { e ->
                error?.invoke(e)
            },
            scope = scope,
        )
    }

    fun fetchSystemMessages(
        category: Int,
        offset: Long,
        limit: Int,
        scope: CoroutineScope,
        success: ((List<MessageSystemItemBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = {
                val data = HttpClientHolder.getServiceConfigOrDefault().getMessageList(category, offset, limit).execute()
                success?.invoke(data)
            },
            onError = { e ->
                error?.invoke(e)
            },
            scope = scope,
        )
    }

}
