/*
 * Shows an ApiException's message as a toast, or does nothing when the message is null.
 */
package com.client.tarot.android.module.order.reading

import com.jalbeza.baselibrary.utils.ext.showToast
import network.ApiException

internal object ErrorMessageToast: (ApiException)->Unit{
    override fun invoke(it: ApiException) {
        it.message?.let { msg ->  msg.showToast() }
    }

}
