/*
 * Mutable body of content, picture and video, each starting as null.
 */
package com.client.common.databean

class FeedPublishPostBody {
    var content: String? = null
    var picture: String? = null
    var video: String? = null
}
