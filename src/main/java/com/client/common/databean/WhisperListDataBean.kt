/*
 * Wraps a nullable list of feed items; null differs from empty.
 */
package com.client.common.databean

data class WhisperListDataBean(
    val list: List<FeedItemData>?
)
