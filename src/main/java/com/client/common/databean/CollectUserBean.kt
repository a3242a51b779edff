/*
 * Immutable data class of one user's fields, where every property is nullable and may be missing.
 */
package com.client.common.databean

data class CollectUserBean(
    val avatar: String?,
    val nickname: String?,
    val uid: Long?,
    val onlineStatus: Int?,
    val income: Double?,
    val level: Int?,
    val subscribeEndTime: Long?,
    val userStatus: Int?
)
