// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; a failure on the client side.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
