/*
 * Requests userId's card notes, paged by offset and limit, and passes the list to success; null
 * arguments go to the service unchanged.
 */
package com.client.tarot.android.repository

import com.client.common.databean.UserCardNoteBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun FetchUserCardNotesSuspendAction(
    userId: Long?,
    offset: Long?,
    limit: Int?,
    success: ((List<UserCardNoteBean>) -> Unit)?
) {
    val bean = HttpClientHolder.getServiceConfigOrDefault().getUserCardNotes(userId, offset, limit).execute()
    success?.invoke(bean)
}
