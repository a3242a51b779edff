/*
 * Wraps a single nullable duration value for a chat order.
 */
package com.client.common.databean

data class LiveChatOrderSummary(
    val duration: Long?
)
