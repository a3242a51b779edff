// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; told of a request's progress.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
