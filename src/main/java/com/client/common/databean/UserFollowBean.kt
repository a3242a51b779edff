/*
 * Read-only data class; equality and hashCode cover all five nullable fields.
 */
package com.client.common.databean

data class UserFollowBean constructor(val avatar: String?, val briefIntroduction: String?, val nickname: String?, val uid: Long?, val type: Int?)
