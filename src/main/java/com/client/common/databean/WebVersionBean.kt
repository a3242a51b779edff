/*
 * Data class wrapping a single non-null integer web version.
 */
package com.client.common.databean

data class WebVersionBean(val webVersion: Int)
