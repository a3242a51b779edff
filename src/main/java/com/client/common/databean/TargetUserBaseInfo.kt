/*
 * Basic profile of another user parsed by Gson: nickname, age, gender, avatar and user status.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

class TargetUserBaseInfo {
    @SerializedName("nick_name")
    var nickname:String? = null

    /**
     * age and gender start at 0, so they stay 0 when the JSON leaves them out.
     */
    @SerializedName("age")
    var age:Int = 0

    @SerializedName("gender")
    var gender:Int = 0

    @SerializedName("avatar")
    var avatar:String? = null

    @SerializedName("user_status")
    var userStatus:Int? = null
}
