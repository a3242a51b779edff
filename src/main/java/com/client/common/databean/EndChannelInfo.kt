/*
 * Mutable holder of an ended channel's details; numeric fields start at zero and text fields start
 * at null.
 */
package com.client.common.databean

class EndChannelInfo() {
    var timestamp: String? = null

    val channelAdvice: String? = null //0-无差评，1-有差评


    var amount: String? = null

    var chatLogId: Long = 0L


    var content: String? = null

    var stars: Int = 0
}
