/*
 * Uploads a local file to object storage and reports the outcome through an UploadListener.
 * uploadFile checks that the file exists and builds an object key of type/date/hash.extension. It
 * then sends the file with TransferUtility or with the OSS client, depending on the build type.
 * Each path wraps the caller's listener in an adapter that turns SDK callbacks into UploadListener
 * calls. Failures before any transfer starts go to onUploadException; failures during a transfer
 * go to onUploadError. The returned URL differs by path: the S3 path uses
 * CommonUtils.getImageUrl(key), and the OSS path uses ApiConfig.getS3Url() + key.
 */
package com.client.common.utils

import android.graphics.BitmapFactory
import app.config.ApiConfig
import app.util2.Logger
import app.util2.Md5Util
import app.util2.OssClientHolder
import app.util2.S3TransferHolder
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.client.common.R
import com.jalbeza.baselibrary.utils.ext.getAppString
import java.io.File
import java.util.Date

/**
 * Release builds upload through S3 and others through OSS; each upload uses the client for its build
 * type.
 */
object FileUploader {


    /**
     * Calls the holder's init method for the active build type: S3TransferHolder in release builds
     * and OssClientHolder otherwise.
     */
    fun cancelUploads() {
        if (CommonUtils.isReleaseBuild()) {
            S3TransferHolder.initTransferUtility()
        } else {
            OssClientHolder.initClient()
        }
    }



    /**
     * Adapts S3 TransferListener events to UploadListener. It keeps the object key so that the
     * public URL can be built on completion, and it passes the caller's local path back unchanged.
     */
    private class S3UploadListener(
        private val listener: UploadListener,
        private val fileUrlName: String,
        private val filePath: String
    ) : TransferListener {

        override fun onStateChanged(id: Int, state: TransferState) {
            // Only COMPLETED reports success. Other states produce no call from here, so errors
            // reach the caller only through onError.
            if (TransferState.COMPLETED == state) {
                listener.onUploadSuccess(
                    CommonUtils.getImageUrl(fileUrlName),
                    filePath
                )
            }
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            // Converts to a whole percent, truncated: 512 of 2048 bytes gives 25.0 and then 25.
            // When both values are 0, the float division gives NaN, which toInt turns into 0.
            val progress = (bytesCurrent * 100.0f / bytesTotal).toInt()
            listener.onUploadProgress(progress)
        }

        override fun onError(id: Int, ex: Exception) {
            // Every S3 error is reported with the fixed code "-1000", whatever the exception type.
            listener.onUploadError("-1000", ex)
        }
    }



    /**
     * Adapts the OSS put callbacks to UploadListener. The success URL is ApiConfig.getS3Url() with
     * the object key appended.
     */
    private class OssUploadCallback(
        private val listener: UploadListener,
        private val fileUrlName: String
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            Logger.warnWithTag("PutObject","UploadSuccess")
            listener.onUploadSuccess(
                ApiConfig.getS3Url() + fileUrlName,
                request.uploadFilePath
            )
        }

        /**
         * Both exceptions can be present. In that case the listener receives two onUploadError
         * calls: first with "-1" for the client exception, then with the service error code. When
         * both are null, a synthetic exception is reported with "-1000".
         */
        override fun onFailure(
            request: PutObjectRequest,
            clientExcepion: ClientException?,
            serviceException: ServiceException?
        ) {
            if (clientExcepion != null) {
                clientExcepion.printStackTrace()
                listener.onUploadError("-1", clientExcepion)
            }

            if (serviceException != null) {
                Logger.debugWithTag("ErrorCode", serviceException.errorCode)
                Logger.debugWithTag("RequestId", serviceException.requestId)
                Logger.debugWithTag("HostId", serviceException.hostId)
                Logger.debugWithTag("RawMessage", serviceException.rawMessage)

                listener.onUploadError(serviceException.errorCode, serviceException)
            }

            if (clientExcepion == null && serviceException == null) {
                listener.onUploadError(
                    "-1000",
                    Exception("Unknown upload exception")
                )
            }
        }
    }



    /**
     * Only the extension of the original name survives into the key. The rest is a hash of the
     * current milliseconds and the user id, so two uploads by the same user in the same
     * millisecond get the same key.
     */
    private fun buildObjectKey(
        fileType: String,
        fileName: String,
        filePath: String
    ): String {

        val format: String = when {
            // For images, the file content is checked rather than the name. A GIF saved as "x.jpg"
            // still gets "gif". Audio always gets "aac".
            fileType == "img" && isGifFile(filePath) -> "gif"
            fileType == "audio" -> "aac"
            else -> {
                // Takes the text after the last dot, keeping its case: "a.tar.GZ" gives "GZ". A
                // name without a dot gives an empty extension, so the key ends in a bare ".".
                val index = fileName.lastIndexOf(".")
                if (index != -1) {
                    fileName.substring(index + 1)
                } else {
                    ""
                }
            }
        }

        // Example key: "img/<MM-dd-yyyy>/<md5 of millis_uid>.png", with the date taken from the
        // device clock at call time.
        return fileType + "/" +
                TimeUtils.formatDate("MM-dd-yyyy", Date()) + "/" +
                Md5Util.md5(
                    System.currentTimeMillis().toString() +
                            "_" +
                            UserInfoHelper.getUid()
                ) + "." + format
    }



    private fun reportOssProgress(
        listener: UploadListener,
        request: PutObjectRequest,
        currentSize: Long,
        totalSize: Long
    ) {

        // Uses the same truncating percent formula as the S3 path, and logs every progress step at
        // warn level.
        val pro = (currentSize * 100.0f / totalSize).toInt()

        Logger.warnWithTag(
            "PutObject",
            "currentSize: $currentSize totalSize: $totalSize-----$pro"
        )

        listener.onUploadProgress(pro)
    }



    /**
     * 判断是否为 GIF 文件
     */
    fun isGifFile(filePath: String): Boolean {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(filePath, options)
        // outMimeType stays null when the file cannot be decoded, so missing or non-image files
        // return false.
        return "image/gif" == options.outMimeType
    }



    // =====================================================
    // Upload entry
    // =====================================================
    fun uploadFile(
        fileType: String,
        filePath: String,
        listener: UploadListener
    ) {

        val file = File(filePath)

        // A missing file is reported as an exception with a localized message, and nothing is
        // uploaded or logged.
        if (!file.exists()) {
            listener.onUploadException(
                Exception(
                    R.string.invalid_file_address.getAppString()
                )
            )
            return
        }

        val fileName = file.name

        val objectKey = buildObjectKey(
            fileType,
            fileName,
            filePath
        )

        // Both paths receive the same object key, so key layout does not depend on the backend.
        if (CommonUtils.isReleaseBuild()) {
            uploadViaS3(objectKey, filePath, file, listener)
        } else {
            uploadViaOss(objectKey, filePath, listener)
        }
    }



    private fun uploadViaOss(
        fileUrlName: String,
        filePath: String,
        listener: UploadListener
    ) {

        // If getting the client throws, the error goes to onUploadException and no request is
        // built.
        val oss: OSS = try {
            OssClientHolder.client
        } catch (e: Exception) {
            listener.onUploadException(e)
            return
        }

        // The bucket name is fixed. The object key is also the suffix of the success URL.
        val put = PutObjectRequest(
            "tarot-test",
            fileUrlName,
            filePath
        )

        put.setProgressCallback { request, currentSize, totalSize ->
            reportOssProgress(
                listener,
                request,
                currentSize,
                totalSize
            )
        }

        // Returns without waiting for the upload. The result arrives only through
        // OssUploadCallback, and the returned task is not kept.
        oss.asyncPutObject(
            put,
            OssUploadCallback(listener, fileUrlName)
        )
    }



    private fun uploadViaS3(
        fileUrlName: String,
        filePath: String,
        file: File,
        listener: UploadListener
    ) {

        // If getting the TransferUtility throws, the error goes to onUploadException and no
        // transfer is started.
        val transferUtility: TransferUtility = try {
            S3TransferHolder.transferUtility
        } catch (e: Exception) {
            listener.onUploadException(e)
            return
        }

        // PublicRead makes the object readable by anyone who has its URL. This path takes the File
        // itself, while the OSS path takes a path string.
        val observer = transferUtility.upload(
            "tarot-s3",
            fileUrlName,
            file,
            CannedAccessControlList.PublicRead
        )

        // Progress, completion and errors for this transfer all reach the caller through this
        // listener.
        observer.setTransferListener(
            S3UploadListener(
                listener,
                fileUrlName,
                filePath
            )
        )
    }
}
