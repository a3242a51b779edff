/*
 * Fetches the IM user card for userId, which may be null and is passed through as is, then
 * delivers it to success.
 */
package com.client.tarot.android.repository

import com.client.common.databean.UserCardDataBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class UserCardRequest(private val userId: Long?, private val success: ((UserCardDataBean) -> Unit)?) {
    suspend operator fun invoke() {
        val model = HttpClientHolder.getServiceConfigOrDefault().getImUserCard(userId)
        // Any other result type makes this cast throw before success runs.
        val userCard = model.execute()as UserCardDataBean
        success?.invoke(userCard)
    }
}
