/*
 * A popup's text pair; both fields are nullable but default to empty strings.
 */
package com.client.common.databean

data class CouponPopup(
    val title: String? = "",//标题
    val content: String? = ""//内容
)
