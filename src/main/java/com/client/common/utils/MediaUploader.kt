/*
 * Turns the callback-based FileUploader.uploadFile into suspend functions for audio, image, log
 * and video files. Each one resumes the caller with the uploaded file URL or throws. Each first
 * rejects a null or empty path, then registers a listener: a non-null URL on success resumes
 * normally, while the error and exception callbacks resume with the given exception or a fallback.
 * Images may first be downscaled and saved to a cache file. Video paths first pass through
 * AsyncUtils.runInBackground, and the path it returns is the one uploaded. Progress is only
 * logged, except for video, where it goes to the caller.
 */
package com.client.common.utils

import app.util2.Logger
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object MediaUploader {
    /**
     * 异步上传文件（suspend版本）
     * @param filePath 文件路径
     * @return 上传成功的文件URL
     * @throws Exception 如果文件路径为空或上传失败
     */
    @JvmStatic
    suspend fun uploadAudio(filePath: String?): String = suspendCancellableCoroutine { continuation ->
        if (filePath.isNullOrEmpty()) {
            // A null or empty path fails at once with a generic exception, and the early return
            // means no upload is started and no listener is registered.
            continuation.resumeWithException(Exception("onUploadFailed"))
            return@suspendCancellableCoroutine
        }

        // "audio" is the type label passed to FileUploader; from here on only the listener
        // callbacks can resume the coroutine.
        FileUploader.uploadFile("audio", filePath, object : UploadListener {
            override fun onUploadSuccess(fileUrl: String?, uploadFilePath: String?) {
                Logger.warnWithTag("uploadAudioEx", "uploadAudioEx==>success==>$fileUrl")
                // A success callback that carries a null URL is turned into a failure, so the
                // non-null String return type still holds.
                if (fileUrl != null) {
                    continuation.resume(fileUrl)
                } else {
                    continuation.resumeWithException(Exception("onUploadFailed==fileUrl is null"))
                }
            }

            override fun onUploadError(errCode: String?, e: Exception?) {
                // When the uploader reports an error without an exception, a generic
                // "onUploadFailed" exception is thrown instead; errCode is not included in it.
                continuation.resumeWithException(e ?: Exception("onUploadFailed"))
            }

            override fun onUploadProgress(progress: Int) {
                // Progress for audio is only logged and is not exposed to the caller.
                Logger.debug("$filePath==>uploading progress==>$progress")
            }

            override fun onUploadException(e: Exception?) {
                // A different fallback message from onUploadError lets callers tell an upload that
                // never started from one that failed.
                continuation.resumeWithException(e ?: Exception("onUploadCantStart"))
            }
        })
    }

    @JvmStatic
    suspend fun uploadImage(filePath: String?, needCompress: Boolean = true): String = suspendCancellableCoroutine { continuation ->
        if (filePath.isNullOrEmpty()) {
            continuation.resumeWithException(Exception("onUploadFailed"))
            return@suspendCancellableCoroutine
        }
        // With compression on, the file is decoded through decodeScaledBitmap and the bitmap is
        // written to cache. If decoding returns null, cacheFile stays null.
        val cacheFile = if(needCompress){
            val bitmap = ImageUtils.decodeScaledBitmap(File(filePath), 3072)
            bitmap?.let { ImageUtils.saveBitmapToCache(it) }
        }else{
            null;
        }

        // This falls back to the original path when compression is off or produced nothing, so a
        // decode failure does not stop the upload.
        val uploadFilePath = cacheFile ?: filePath

        FileUploader.uploadFile("img", uploadFilePath, object : UploadListener {
            override fun onUploadSuccess(fileUrl: String?, uploadFilePath: String?) {
                Logger.warnWithTag("uploadImageEx", "uploadImageEx==>success==>$fileUrl")
                if (fileUrl != null) {
                    continuation.resume(fileUrl)
                } else {
                    continuation.resumeWithException(Exception("onUploadFailed==fileUrl is null"))
                }
            }

            override fun onUploadError(errCode: String?, e: Exception?) {
                continuation.resumeWithException(e ?: Exception("onUploadFailed"))
            }

            override fun onUploadProgress(progress: Int) {
                // This logs the original filePath even when the cached copy is the one being
                // uploaded.
                Logger.debug("$filePath==>uploading progress==>$progress")
            }

            override fun onUploadException(e: Exception?) {
                continuation.resumeWithException(e ?: Exception("onUploadCantStart"))
            }
        })
    }

    @JvmStatic
    suspend fun uploadLog(filePath: String?): String = suspendCancellableCoroutine { continuation ->
        if (filePath.isNullOrEmpty()) {
            continuation.resumeWithException(Exception("onUploadFailed"))
            return@suspendCancellableCoroutine
        }

        // Log files follow the same flow as audio, differing only in the "log" type label and the
        // log tag.
        FileUploader.uploadFile("log", filePath, object : UploadListener {
            override fun onUploadSuccess(fileUrl: String?, uploadFilePath: String?) {
                Logger.warnWithTag("uploadLogEx", "uploadLogEx==>success==>$fileUrl")
                if (fileUrl != null) {
                    continuation.resume(fileUrl)
                } else {
                    continuation.resumeWithException(Exception("onUploadFailed==fileUrl is null"))
                }
            }

            override fun onUploadError(errCode: String?, e: Exception?) {
                continuation.resumeWithException(e ?: Exception("onUploadFailed"))
            }

            override fun onUploadProgress(progress: Int) {
                Logger.debug("$filePath==>uploading progress==>$progress")
            }

            override fun onUploadException(e: Exception?) {
                continuation.resumeWithException(e ?: Exception("onUploadCantStart"))
            }
        })
    }


    /**
     * 异步上传视频文件（suspend版本）
     * @param filePath 视频文件路径
     * @param onCompressProgress 压缩进度回调（未使用）
     * @param onProgress 上传进度回调
     * @return 上传成功的文件URL
     * @throws Exception 如果文件路径为空或上传失败
     */
    @JvmStatic
    suspend fun uploadVideo(
        filePath: String?,
        onCompressProgress: ((Int) -> Unit)?,
        onProgress: ((Int) -> Unit)?
    ): String = suspendCancellableCoroutine { continuation ->
        if (filePath.isNullOrEmpty()) {
            continuation.resumeWithException(Exception("onUploadFailed"))
            return@suspendCancellableCoroutine
        }

        // 使用 AsyncUtils 的回调版本
        AsyncUtils.runInBackground(filePath, object : AsyncUtils.StringCallback {
            override fun onResult(videoOutCompressPath: String?) {

                // The path handed back by the background step, not the original filePath, is what
                // gets uploaded.
                FileUploader.uploadFile("video", videoOutCompressPath!!, object : UploadListener {
                    override fun onUploadSuccess(fileUrl: String?, uploadFilePath: String?) {
                        Logger.warnWithTag("uploadVideoEx", "uploadVideoEx==>success==>$fileUrl")
                        if (fileUrl != null) {
                            continuation.resume(fileUrl)
                        } else {
                            continuation.resumeWithException(Exception("onUploadFailed==fileUrl is null"))
                        }
                    }

                    override fun onUploadError(errCode: String?, e: Exception?) {
                        continuation.resumeWithException(e ?: Exception("onUploadFailed"))
                    }

                    override fun onUploadProgress(progress: Int) {
                        // For video, upload progress is passed to the caller's onProgress instead
                        // of being logged; if onProgress is null, progress is dropped.
                        onProgress?.invoke(progress)
                    }

                    override fun onUploadException(e: Exception?) {
                        continuation.resumeWithException(e ?: Exception("onUploadCantStart"))
                    }
                })


            }
        })
    }
}
