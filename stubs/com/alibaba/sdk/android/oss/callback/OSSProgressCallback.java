// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; told of a request's progress.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
