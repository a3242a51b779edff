/*
 * Request body that attaches a note to a user by user_id; both default to null.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

class UserCardAddBean(
    @SerializedName("user_id")
    val userId: Long? = null,
    @SerializedName("note")
    val note: String? = null
)
