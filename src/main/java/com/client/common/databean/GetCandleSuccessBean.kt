/*
 * Holds a read-only nullable id, name and image in a plain class without data-class equality.
 */
package com.client.common.databean

class GetCandleSuccessBean(
    val candleId: Long?,
    val name: String?,
    val image: String?
)
