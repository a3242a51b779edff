/*
 * Holds a list of chat items together with a quantity and a tag type, and any of the three may be
 * null.
 */
package com.client.common.databean

data class IMChatHistoryBean(val list: List<IMChatItemBean>?, val quantity: Long?, val tagType: Int?) {
}
