/*
 * Rating submission body; every field is optional and defaults to null.
 */
package com.client.common.databean

class OrderRateRequest(
    var content: String? = null,
    var reason: String? = null, //标签名称
    var score: Int? = null,
    var anonymous: Boolean? = null,
)
