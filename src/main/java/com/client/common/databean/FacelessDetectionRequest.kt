/*
 * Request body carrying only a nullable channel id for detection.
 */
package com.client.common.databean

class FacelessDetectionRequest(
    // 直播间Channel ID
    var channelId: String?
)
