/*
 * Pairs an image string with a link string; both may be null.
 */
package com.client.common.databean

data class ToolData(
    val image: String?,
    val link: String?
)
