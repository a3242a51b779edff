/*
 * Loads the home-page data in the given coroutine scope through launchSafely. The parsed
 * HomePageBean goes to success; on failure, the ApiException is logged and passed to error.
 */
package com.client.tarot.android.module.home.repository

import com.client.common.databean.HomePageBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.util2.Logger

object HomePageRepository{

    fun fetchHomePage(
        scope: CoroutineScope?,
        success: ((HomePageBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely({
            val response = HttpClientHolder.getServiceConfigOrDefault()
                .getHomePage()
                .execute()
            // This runs only if execute() returned without throwing; a failure skips it and goes
            // to the error block below.
            success?.invoke(response)
        }, {
            Logger.debug("getAppHomePageData failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }
}
