/*
 * Wraps a non-null list payload with a non-null message and status.
 */
package com.client.common.databean

data class FeedListData (
    val data: FeedListDataBean,
    val message: String,
    val status: Int
)
