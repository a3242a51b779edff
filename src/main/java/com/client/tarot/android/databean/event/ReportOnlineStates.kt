/*
 * Packs a user id and status into a payload under a fixed event name, parsing the id to a number
 * at construction.
 */
package com.client.tarot.android.databean.event

/**
 * 上报在线状态
 */
class ReportOnlineStates(userId: String, status: Int) {
    private val eventName = "USER_APP_STATUS_CHANGES"
    private val data = Data()

    init {
        // toLong throws NumberFormatException if userId is not a plain integer string.
        data.userId = userId.toLong()
        data.status = status
    }

    class Data {
        var userId: Long = 0L
        var status: Int = 0

        /**
         * 用户端1
         */
        var type: Int = 1
    }
}
