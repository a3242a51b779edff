/*
 * Holds one chat entry's avatar, content, creation time, type and uid, and every field may be
 * null.
 */
package com.client.common.databean

data class IMChatItemBean(val avatar: String?, val content: String?, val createTime: Long?, val type: Int?, val uid: Long?) {
}
