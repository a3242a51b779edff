/*
 * Request body for uploading a screenshot: channelId is sent as caller_id, along with cover_img
 * and a status code.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

class UploadScreenShotRequest(
    @SerializedName("caller_id") var channelId: String?,
    @SerializedName("cover_img") var coverImg: String,
    @SerializedName("status") var status: Int
)
