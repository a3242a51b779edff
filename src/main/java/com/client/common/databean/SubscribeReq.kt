/*
 * Request body for a subscription call, sent by Gson under the keys plan_id, num and state.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

class SubscribeReq(
    @SerializedName("plan_id")
    val productId: String?,
    @SerializedName("num")
    val planId: String?,
    @SerializedName("state")
    val type: Int
)
