/*
 * Receives success, error, progress and setup-failure callbacks from FileUploader.
 */
package com.client.common.utils

interface UploadListener {
    fun onUploadSuccess(fileUrl: String?, uploadFilePath: String?)

    fun onUploadError(errCode: String?, e: Exception?)


    fun onUploadProgress(pro: Int)



    fun onUploadException(e: Exception?)
}
