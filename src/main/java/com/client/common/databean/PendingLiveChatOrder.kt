/*
 * Data class of nullable chat-order fields with value equality; discountType, price and level
 * default to null, and only level can be reassigned.
 */
package com.client.common.databean

data class PendingLiveChatOrder(
        val channelId: Long?,
        val userId: Long?,
        val chatType: Int?,
        val nickname: String?,
        val avatar: String?,
        val discount: Int?,
        val quota: Int?,
        val minutes: Int?,
        val discountType: String? = null,
        val price: Double? = null,
        var level: Int? = null)
