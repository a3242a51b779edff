/*
 * Groups a nullable list of TagBean entries under one nullable type value.
 */
package com.client.common.databean

data class TagListBean(
    val list: List<TagBean>?,
    val type: Int?
)
