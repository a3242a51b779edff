/*
 * Sends the given notify-setting update items to the service in one call and then runs the
 * optional success callback.
 */
package com.client.tarot.android.repository

import com.client.common.databean.NotifySetUpdateItem
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class NotifySettingsRequest(
    private val body: List<NotifySetUpdateItem>,
    private val success: (() -> Unit)?
) {
    suspend operator fun invoke() {
        val model = HttpClientHolder.getServiceConfigOrDefault().updateNotifySettings(body)
        // If execute throws, the exception reaches the coroutine caller and success is not
        // invoked.
        model.execute()
        success?.invoke()
    }
}
