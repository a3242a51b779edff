/*
 * Ban notice with a title, a message and a uid, filled by Gson from JSON.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

open class UserBannedBean {

    /**
     * Setters are private, so outside code can only read these fields, while Gson writes them by
     * reflection.
     */
    @SerializedName("title")
    var title:String? = null
        private set

    @SerializedName("message")
    var message:String? = null
        private set

    @SerializedName("uid")
    var uid:Long? = null
        private set


}
