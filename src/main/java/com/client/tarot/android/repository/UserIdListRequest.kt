/*
 * Fetches good-evaluation tags for a possibly null userId and passes the resulting string list to
 * the optional success callback.
 */
package com.client.tarot.android.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class UserIdListRequest(private val userId: Long?, private val success: ((List<String>) -> Unit)?) {
    suspend operator fun invoke() {
        val model = HttpClientHolder.getServiceConfigOrDefault().getGoodEvaluationTags(userId)
        // At runtime only the List type is checked; element types are erased and not verified
        // here.
        val list = model.execute()as List<String>
        success?.invoke(list)
    }
}
