/*
 * Gson-filled holder for a remaining coin balance and a sustainable time value; both stay null
 * when their keys are absent.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

class SustainableTimeDataBean {
    @SerializedName("remaining_coins")
    var remainingDiamonds: Double? = null

    @SerializedName("sustainable_time")
    var sustainableTime: Long? = null
}
