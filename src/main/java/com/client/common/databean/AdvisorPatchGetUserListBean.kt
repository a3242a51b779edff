/*
 * Wraps a list of per-user beans; the list itself may be null.
 */
package com.client.common.databean

data class AdvisorPatchGetUserListBean(
    val list: List<AdvisorPatchGetUserDataBean>?
)
