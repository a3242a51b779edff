package com.client.common.databean

/**
 * The video of a post: its cover, its address and its pixel size, kept as JSON in the post.
 */
data class DynamicVideoBean(
    var thumb: String? = null,
    var url: String? = null,
    var width: Int = 0,
    var height: Int = 0
)
