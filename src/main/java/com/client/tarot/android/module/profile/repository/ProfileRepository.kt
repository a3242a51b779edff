/*
 * Sends profile updates for advisors and for ordinary users through the shared HTTP service
 * config, each as a job started by launchSafely. Both methods share one shape: run the request,
 * call success once it returns, and otherwise log the failure and pass the ApiException to the
 * error callback. The optional scope is forwarded unchanged to launchSafely.
 */
package com.client.tarot.android.module.profile.repository

import network.ApiException
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.databean.ProfileUpdateBody
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.util2.Logger

object ProfileRepository {
    fun updateAdvisorProfile(body: AdvisorProfileUpdateBody, scope: CoroutineScope? = null, success: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            // The success callback sits after execute(), so it runs only if the request returns
            // without throwing.
            HttpClientHolder.getServiceConfigOrDefault().updateAdvisorProfile(body).execute()
            success?.invoke()
        }, {
            // Failures are logged before the optional error callback, so they are recorded even
            // when the caller passes no handler.
            Logger.debug("updateAdvisorProfile failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }


    /**
     * Same flow as updateAdvisorProfile; only the body type and the service method differ.
     */
    fun updateUserProfile(body: ProfileUpdateBody, scope: CoroutineScope? = null, success: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().updateUserProfile(body).execute()
            success?.invoke()
        }, {
            Logger.debug("updateUserProfile failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }
}
