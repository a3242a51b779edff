/*
 * Pairs an integer state with an optional user that defaults to null.
 */
package com.client.common.databean

data class LoginState(
    val state: Int,
    val user: BaseUserBean? = null
)
