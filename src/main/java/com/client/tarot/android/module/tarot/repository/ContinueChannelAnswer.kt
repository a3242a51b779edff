/*
 * Reports a successful answer to the server, picking the continue-answer endpoint or the plain
 * one, then logs and calls success.
 */
package com.client.tarot.android.module.tarot.repository

import app.util2.Logger
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun continueChannelAnswer(continueOrder: Boolean?, channelId: String?, success: (() -> Unit)?) {
    // Only true selects reportContinueAnswerSuccess; false and null both take reportAnswerSuccess.
    when (continueOrder) {
        true -> HttpClientHolder.getServiceConfigOrDefault().reportContinueAnswerSuccess(channelId)
        else -> HttpClientHolder.getServiceConfigOrDefault().reportAnswerSuccess(channelId)
    }.execute()
    Logger.info("接听成功上报成功")
    success?.invoke()

}
