/*
 * chatStatus starts at 0, and its private setter leaves outside code read-only.
 */
package com.client.common.databean

class VideoChannelStatus {
  var chatStatus = 0 //聊天的状态
    private set
}
