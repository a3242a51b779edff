/*
 * Immutable data class of six nullable profile fields sent together as one request.
 */
package com.client.common.databean

data class CompleteUserInfoRequest(
    val birthday: String?,
    val gender: Int?,
    val avatar: String?,
    val nickname: String?,
    val countryCode: String?,
    val inviteCode: String?
)
