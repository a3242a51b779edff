package com.client.tarot.android.module.order.reading

import network.ApiException2

/**
 * No-op handler: the ApiException2 is dropped, with no toast or log.
 */
internal object IgnoreResultCallback : (ApiException2)->Unit{
    override fun invoke(it: ApiException2) {

    }

}
