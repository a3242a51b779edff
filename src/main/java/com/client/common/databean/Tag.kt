/*
 * Plain data holder for a tag with id, name and type, all nullable.
 */
package com.client.common.databean

data class Tag(
    val id: Long?,
    val name: String?,
    val type: Int?
)
