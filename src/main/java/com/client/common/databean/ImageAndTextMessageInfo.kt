/*
 * Holds image-and-text message fields that outside code can read but, through private setters,
 * cannot assign.
 */
package com.client.common.databean

class ImageAndTextMessageInfo {
    var content: String? = null
        private set
    var jumpUrl: String? = null
        private set
    var pic: String? = null
        private set
    var title: String? = null
        private set
}
