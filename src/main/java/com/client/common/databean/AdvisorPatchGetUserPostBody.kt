/*
 * Request body listing user ids for one batch lookup, null until set.
 */
package com.client.common.databean

class AdvisorPatchGetUserPostBody(
    var uids: List<Long>? = null
)
