/*
 * Result of a subscription order: order id, plan id read from num, and price read from amount.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

/**
 * productId has no SerializedName, so Gson uses the key productId.
 */
open class SubscribeResultBean(
    var productId: String,
    @SerializedName("order_id")
    var orderId: String?,
    @SerializedName("num")
    var planId: String?,
    @SerializedName("amount")
    var price: Double?
)
