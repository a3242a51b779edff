/*
 * Fetches one page of card packages in a caller-supplied coroutine scope. It reports either the
 * parsed page or an ApiException through optional callbacks.
 */
package com.client.tarot.android.module.cardpackage.repository

import app.util2.Logger
import com.client.common.databean.CardPackagePageBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import network.ApiException

object CardPackageRepository {
    /**
     * 获取卡包列表
     */
    fun fetchPage(
        offset: Int?,
        limit: Int?,
        type: Int?,
        scope: CoroutineScope,
        success: ((CardPackagePageBean?) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        // The returned Job lets the caller track or cancel the request. A failure goes to the
        // second block instead of to success.
        return launchSafely(
            {
                val res = HttpClientHolder.getServiceConfigOrDefault().getCouponList(offset, limit, type)
                val data = res.execute()
                // The page may be null; callers must handle that case.
                success?.invoke(data)
            },
            {
                // Logs the failure first, then forwards the same exception to the caller's error
                // callback, if one was given.
                Logger.debug("getCardPackageList failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }
}
