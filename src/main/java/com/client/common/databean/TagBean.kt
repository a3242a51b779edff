/*
 * Tag entry with a mutable selected flag that starts as false.
 */
package com.client.common.databean

data class TagBean(
    val id: Long?,
    val name: String?,
    var selected:Boolean = false
)
