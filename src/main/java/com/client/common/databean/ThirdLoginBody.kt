/*
 * Request body for a third-party login, carrying an id token, its source, an inviter uid and the
 * domain, valid_data, upstream and question values.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, and Gson by default leaves null fields out of the JSON it writes,
 * so only the values that are set get sent.
 */
class ThirdLoginBody(
    @SerializedName("id_token")
    val idToken: String? = null,
    @SerializedName("source")
    val loginType: String? = null,
    @SerializedName("inviter_uid")
    var inviterUid:Long? = null,
    @SerializedName("domain")
    var type:Int? = null,
    @SerializedName("valid_data")
    var vpn:Boolean? = null,
    @SerializedName("upstream")
    var upstream:String? = null,
    @SerializedName("question")
    var question:Int? = null
)
