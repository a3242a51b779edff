package app.util2

import app.config.ApiConfig
import app.context.AppContextHolder
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider

/**
 * The OSS client that FileUploader uploads with, built on first use against the upload URL. The key
 * pair is a setting (system properties tarot.uploadKeyId and tarot.uploadKeySecret).
 */
object OssClientHolder {
    private var ossClient: OSS? = null

    val client: OSS
        get() = ossClient ?: initClient()

    /** Builds a new client; uploads still running on the old one carry on. */
    fun initClient(): OSS {
        val credentials = OSSPlainTextAKSKCredentialProvider(
            System.getProperty("tarot.uploadKeyId", ""),
            System.getProperty("tarot.uploadKeySecret", "")
        )
        return OSSClient(AppContextHolder.context, ApiConfig.getS3Url(), credentials).also { ossClient = it }
    }
}
