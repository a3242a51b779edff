/*
 * Shows an ApiException's message as a toast, doing nothing when the message is null.
 */
package com.client.tarot.android.module.order.detail

import com.jalbeza.baselibrary.utils.ext.showToast
import network.ApiException

internal object ErrorToastHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        error.message?.let { it.showToast() }
    }
}
