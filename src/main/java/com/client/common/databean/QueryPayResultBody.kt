/*
 * Keeps a nullable order id and three required strings in private properties, not readable from
 * outside.
 */
package com.client.common.databean

class QueryPayResultBody(
        private val orderId: String?,
        private val productId: String,
        private val token: String,
        private val transactionId: String
)
