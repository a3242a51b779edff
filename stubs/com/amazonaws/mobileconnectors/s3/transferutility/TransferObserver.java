// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; watches one transfer; a listener set after the transfer ended is
// told its end at once.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private TransferListener listener;
    private TransferState state = TransferState.WAITING;
    private long bytesTotal;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public synchronized void setTransferListener(TransferListener transferListener) {
        listener = transferListener;
        if (listener == null) {
            return;
        }
        if (state == TransferState.COMPLETED) {
            listener.onProgressChanged(id, bytesTotal, bytesTotal);
            listener.onStateChanged(id, state);
        } else if (state == TransferState.FAILED) {
            listener.onError(id, error);
            listener.onStateChanged(id, state);
        }
    }

    synchronized void completed(long total) {
        state = TransferState.COMPLETED;
        bytesTotal = total;
        if (listener != null) {
            listener.onProgressChanged(id, total, total);
            listener.onStateChanged(id, state);
        }
    }

    synchronized void failed(Exception ex) {
        state = TransferState.FAILED;
        error = ex;
        if (listener != null) {
            listener.onError(id, ex);
            listener.onStateChanged(id, state);
        }
    }
}
