/*
 * Fields start null; private setters allow reads but no writes from outside the class.
 */
package com.client.common.databean

class MessageSystemItemBean {
    var id: Long? = null
        private set
    var msgType: Int? = null
        private set
    var time: Long? = null
        private set
    var content: String? = null
        private set
}
