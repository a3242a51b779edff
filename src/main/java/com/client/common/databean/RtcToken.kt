/*
 * Mutable holder: channelId and token start null, and timestamp starts at zero.
 */
package com.client.common.databean

class RtcToken {
    var channelId: String? = null
    var timestamp: Long = 0
    var token: String? = null

}
