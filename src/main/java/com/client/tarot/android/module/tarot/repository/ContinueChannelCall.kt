/*
 * Reports a successful call for the channel through one of two endpoints, then logs and runs the
 * optional success callback.
 */
package com.client.tarot.android.module.tarot.repository

import app.util2.Logger
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun continueChannelCall(continueOrder: Boolean?, channelId: String?, success: (() -> Unit)?) {
    // A null continueOrder is treated like false and picks reportLivingCallSuccess.
    when (continueOrder) {
        true -> HttpClientHolder.getServiceConfigOrDefault().reportContinueCallSuccess(channelId)
        else -> HttpClientHolder.getServiceConfigOrDefault().reportLivingCallSuccess(channelId)
    }.execute()
    Logger.info("呼叫成功上报成功")
    success?.invoke()

}
