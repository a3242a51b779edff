package com.client.common.databean

/**
 * One picture (or video cover) of a post: its address and pixel size. Posts keep their pictures as
 * a JSON array of these.
 */
data class DynamicImageBean(
    var url: String? = null,
    var width: Int = 0,
    var height: Int = 0
)
