/*
 * Mutable request with a nullable channelId and isBack defaulting to zero.
 */
package com.client.common.databean

class ReportBlackImgRequest(
    var channelId: String? = null,
    var isBack: Int = 0
)
