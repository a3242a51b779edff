/*
 * Immutable pair of an email string and a code string, neither nullable.
 */
package com.client.common.databean

data class BindEmailReq(
    val email: String,
    val code: String
)
