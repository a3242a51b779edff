/*
 * Mutable rating with required log id, text and star count; only targetId is nullable.
 */
package com.client.common.databean

class RateRequest(
        var chatLogId: Long,
        var content: String,
        var stars: Int,
        var targetId: String?)
