/*
 * No-op exception handler: the exception is dropped, with no toast or log.
 */
package com.client.tarot.android.module.order.reading

internal object IgnoreExceptionCallback : (Exception)->Unit {
    override fun invoke(it: Exception) {

    }
}
