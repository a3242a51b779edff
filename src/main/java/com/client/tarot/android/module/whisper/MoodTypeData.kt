/*
 * Holds one mood type's id, display label, avatar image resource and text color.
 */
package com.client.tarot.android.module.whisper

data class MoodTypeData(
    val id: Int?,
    val name: String?,
    val resId: Int?,
    val textColor:Int?
)
