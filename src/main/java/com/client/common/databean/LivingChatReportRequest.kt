/*
 * Report content plus optional toUid; @JvmOverloads lets Java callers omit toUid.
 */
package com.client.common.databean

class LivingChatReportRequest @JvmOverloads constructor(
    var content: String? ,
    var toUid: Long? = null ,
)
