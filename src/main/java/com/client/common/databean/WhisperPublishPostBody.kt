/*
 * Mutable publish request body; content, mood type and picture all optional.
 */
package com.client.common.databean

class WhisperPublishPostBody {
    var content: String? = null
    var moodType: Int? = null
    var picture: String? = null
}
