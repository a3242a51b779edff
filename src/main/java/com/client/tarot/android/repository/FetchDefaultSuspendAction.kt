/*
 * Calls the service's logout endpoint and runs success only after execute returns without
 * throwing.
 */
package com.client.tarot.android.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun FetchDefaultSuspendAction(success: (() -> Unit)?) {
    HttpClientHolder.getServiceConfigOrDefault().logout().execute()
    success?.invoke()
}
