/*
 * Carries the feed items; the list itself may be null, not only empty.
 */
package com.client.common.databean

data class FeedListDataBean(
    val list: List<FeedItemData>?
)
