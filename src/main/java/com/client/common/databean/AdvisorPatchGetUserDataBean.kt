/*
 * Holds one user's data from a batch lookup; every field is nullable and defaults to null, so any
 * subset can be given.
 */
package com.client.common.databean

data class AdvisorPatchGetUserDataBean(
    val coins: Double? = null,
    val lastOfflineTime: Long? = null,
    val level: Int? = null,
    val uid: String? = null,
    val subscribeEndTime: Long? = null,
    val collect: Boolean? = null,
    val recommend: Boolean? = null,
    val userStatus: Int? = null,
)
