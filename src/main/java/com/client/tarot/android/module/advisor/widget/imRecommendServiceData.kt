/*
 * Nullable style bundle: text, icon, button background, background, text colour.
 */
package com.client.tarot.android.module.advisor.widget

data class imRecommendServiceData(
    val name: String?,
    val resId: Int?,
    val btnBackground: Int?,
    val background: Int?,
    val textColor: Int?,
)
