/*
 * Posts the given strings through postLog, then runs the optional success callback only if execute
 * returns without throwing.
 */
package com.client.tarot.android.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class StringListRequest(private val list: List<String>, private val success: (() -> Unit)?) {
    suspend operator fun invoke() {
        val model = HttpClientHolder.getServiceConfigOrDefault().postLog(list)
        model.execute()
        success?.invoke()
    }
}
