package com.client.tarot.android.module.order.reading

import com.jalbeza.baselibrary.utils.ext.showToast
import network.ApiException2

/**
 * Shows the exception message as a toast; does nothing when it is null.
 */
internal object ErrorMessageToast: (ApiException2)->Unit{
    override fun invoke(it: ApiException2) {
        it.message?.let { msg ->  showToast(msg) }
    }

}
