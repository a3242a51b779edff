package com.client.common.databean

class WeeklySignResultBean {

    var rewardType = 0
    var amount = 0
    var describe: String? = null
    /**
     * Stays null until setGiftId runs, and after that it cannot be set back to null.
     */
    var giftId: Int? = null
        private set
    var giftName: String? = null

    // The setter takes a primitive while the getter stays nullable
    fun setGiftId(giftId: Int) {
        this.giftId = giftId
    }
}
