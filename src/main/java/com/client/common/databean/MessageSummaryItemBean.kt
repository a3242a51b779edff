/*
 * Private setters leave these summary fields read-only to outside code; each starts as null.
 */
package com.client.common.databean

class MessageSummaryItemBean {
    var category: Int? = null
        private set
    var latestTime: Long? = null
        private set
    var unread: Int? = null
        private set
    var content: String? = null
        private set
}
