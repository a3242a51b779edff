/*
 * Mutable id and content; id defaults to null, while content defaults to empty text.
 */
package com.client.common.databean

class QuickReplyRequestBody(var id: Long? = null, var content: String? = "")
