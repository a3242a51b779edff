/*
 * Packs a note edit or deletion, with any null fields as given, into a UserCardEditOrDelBean,
 * sends it via updateUserCardNote, then runs success once execute returns.
 */
package com.client.tarot.android.repository

import com.client.common.databean.UserCardEditOrDelBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun UpdateUserCardSuspendAction(
    userId: Long?,
    id: Long?,
    note: String?,
    deleted: Boolean?,
    success: (() -> Unit)?
) {
    val bean = UserCardEditOrDelBean(userId, id, note, deleted)
    HttpClientHolder.getServiceConfigOrDefault().updateUserCardNote(bean).execute()
    success?.invoke()
}
