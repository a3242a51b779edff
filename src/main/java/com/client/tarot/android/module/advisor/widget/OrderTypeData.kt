/*
 * Pairs an optional display name with an optional integer background value.
 */
package com.client.tarot.android.module.advisor.widget

data class OrderTypeData(
    val name: String?,
    val background: Int?,
)
