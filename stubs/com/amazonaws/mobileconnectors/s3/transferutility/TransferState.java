// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; the states of a transfer.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, CANCELED, FAILED
}
