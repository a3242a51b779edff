/*
 * Holds nullable complete and total counts and a use flag; only complete can be reassigned.
 */
package com.client.common.databean

data class FreeCoupon(
    var complete: Int?,
    val total: Int?,
    val use: Boolean?
)
