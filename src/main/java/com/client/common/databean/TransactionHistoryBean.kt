/*
 * One transaction history record parsed by Gson: a type code, a diamond amount, a creation time
 * and a name.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

class TransactionHistoryBean {
    @SerializedName("type")
    var type: Int? = null
    @SerializedName("diamonds")
    var diamonds: Double? = null
    @SerializedName("created_time")
    var createTime: Long? = null

    @SerializedName("name")
    var ceremonyName: String? = null

}
