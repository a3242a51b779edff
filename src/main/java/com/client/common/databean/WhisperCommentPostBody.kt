/*
 * Mutable comment body; every field starts null until the caller assigns it.
 */
package com.client.common.databean

class WhisperCommentPostBody {
    var contentId: Long? = null
    var parentCommentId: Long? = null
    var toCommentId: Long? = null
    var toUid: Long? = null
    var content: String? = null
}
