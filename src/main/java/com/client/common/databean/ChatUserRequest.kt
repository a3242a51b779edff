/*
 * Wraps a nullable list of chat user ids that defaults to null when omitted.
 */
package com.client.common.databean

class ChatUserRequest(
    var chatUserIds: List<String>? = null,
)
