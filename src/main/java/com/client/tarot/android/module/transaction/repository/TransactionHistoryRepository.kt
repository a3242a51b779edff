/*
 * Fetches transaction history rows through getDiamondsChangeList inside a coroutine started by
 * launchSafely in the caller's scope. The parsed list goes to success, and any ApiException
 * reaching onError is logged and goes to error; both callbacks may be null.
 */
package com.client.tarot.android.module.transaction.repository

import network.ApiException
import com.client.common.databean.TransactionHistoryBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.util2.Logger

object TransactionHistoryRepository {

    fun fetchTransactionHistory(
        offset: Int,
        limit: Int,
        scope: CoroutineScope,
        success: ((List<TransactionHistoryBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        // The returned Job lets the caller cancel the request; the callbacks run in whatever
        // context launchSafely gives the block within the passed scope.
        return launchSafely(
            block = {
                val api = HttpClientHolder.getServiceConfigOrDefault()
                val result = api.getDiamondsChangeList(offset, limit)
                val list: List<TransactionHistoryBean> = result.execute()
                success?.invoke(list)
            },
            onError = { e ->
                Logger.debug("getTransactionHistoryList failed==>${e.message}")
                error?.invoke(e)
            },
            scope = scope
        )
    }
}
