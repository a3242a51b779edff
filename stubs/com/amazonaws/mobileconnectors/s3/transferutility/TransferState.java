// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; the states of a transfer.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, CANCELED, FAILED
}
