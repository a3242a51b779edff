/*
 * Holds only an optional display name for an order-type entry.
 */
package com.client.tarot.android.module.advisor.widget

data class imOrderTypeData(
    val name: String?,
)
