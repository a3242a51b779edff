/*
 * Pairs an optional id with an optional list of content strings, both mutable.
 */
package com.client.common.databean

class QuickBatchReplyRequestBody(

        var id: Long? = null,
        var contentList: List<String>? = null
)
