/*
 * Has the same nullable fields as imRecommendServiceData, kept as a separate type.
 */
package com.client.tarot.android.module.advisor.widget

data class imRecommendServiceMessageItemData(
    val name: String?,
    val resId: Int?,
    val btnBackground: Int?,
    val background: Int?,
    val textColor: Int?,
)
