/*
 * Queue entry pairing a popup type code with its optional payload.
 */
package com.client.tarot.android.utils

class PopupItem(
    val type: Int,
    val data: Any? = null
)
