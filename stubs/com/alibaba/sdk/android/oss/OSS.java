// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; the client's calls.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OSS {
    void asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback);
}
