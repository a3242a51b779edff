/*
 * A plain class of six nullable vars, so it has no data-class equality or copy.
 */
package com.client.common.databean

class FeedbackRequestBody (
    var description: String?,
    var email: String?,
    var pictures: String?,
    var source: Int?,
    var type: Int?,
    var uid: Long?
)
