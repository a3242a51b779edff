/*
 * Message, image and link fields start null and are read-only outside the class.
 */
package com.client.common.databean

class MessageSystemContentBean {
    var message: String? = null
        private set
    var image: String? = null
        private set
    var link: String? = null
        private set
}
