/*
 * Request body to edit or delete a user card note, found by user_id and note id.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

/**
 * deleted defaults to false unless true is passed.
 */
class UserCardEditOrDelBean(
    @SerializedName("user_id")
    val userId: Long? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("note")
    val note: String? = null,
    @SerializedName("deleted")
    val deleted: Boolean? = false
    )
