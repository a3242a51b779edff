// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; told of a transfer's progress.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
