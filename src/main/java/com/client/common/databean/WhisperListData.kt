/*
 * Response envelope pairing a feed list payload with status and message.
 */
package com.client.common.databean

data class WhisperListData(val data: FeedListDataBean, val message: String, val status: Int)
