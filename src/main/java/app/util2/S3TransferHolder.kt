package app.util2

import app.context.AppContextHolder
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client

/**
 * The S3 transfer utility that FileUploader uploads with in debug builds, built on first use. The
 * key pair is a setting (system properties tarot.uploadKeyId and tarot.uploadKeySecret).
 */
object S3TransferHolder {
    private var utility: TransferUtility? = null

    val transferUtility: TransferUtility
        get() = utility ?: initTransferUtility()

    /** Builds a new transfer utility; transfers still running on the old one carry on. */
    fun initTransferUtility(): TransferUtility {
        val s3 = AmazonS3Client(
            BasicAWSCredentials(
                System.getProperty("tarot.uploadKeyId", ""),
                System.getProperty("tarot.uploadKeySecret", "")
            )
        )
        return TransferUtility.builder().context(AppContextHolder.context).s3Client(s3).build()
            .also { utility = it }
    }
}
