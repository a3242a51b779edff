package com.client.tarot.android.module.order.reading

import network.ApiException

/**
 * No-op handler: the ApiException is dropped, with no toast or log.
 */
internal object IgnoreResultCallback : (ApiException)->Unit{
    override fun invoke(it: ApiException) {

    }

}
