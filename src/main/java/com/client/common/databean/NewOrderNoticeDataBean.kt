/*
 * Notice payload with a consultation category, a name and a new-order flag, all nullable.
 */
package com.client.common.databean

data class NewOrderNoticeDataBean(
    val type: Int?, //咨询类别
    val name: String?,
    val newOrder: Boolean?
)
