/*
 * Data shown on a user card: app icon and name, birthday, coins, level, a list of notes with their
 * total count, gender, a collect flag and user status.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

/**
 * No field is nullable and none has a default, so code that builds one must pass every value; the
 * note count comes from note_total, not from the size of noteList.
 */
data class UserCardDataBean(
    @SerializedName("app_icon")
    val appIcon: String,
    @SerializedName("app_name")
    val appName: String,
    @SerializedName("birthday")
    val birthday: String,
    @SerializedName("coins")
    val coins: Double,
    @SerializedName("level")
    val level: Int,
    @SerializedName("note_list")
    val noteList: List<UserCardNoteBean>,
    @SerializedName("note_total")
    val quantity: Int,
    @SerializedName("gender")
    val gender: Int, // 0:默认 1：男 2：女
    @SerializedName("collect")
    val collect: Boolean,
    @SerializedName("user_status")
    val userStatus: Int

)
