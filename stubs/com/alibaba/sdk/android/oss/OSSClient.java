// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; the client. asyncPutObject puts the file at
// the endpoint (the app's upload URL) + key (the bucket name is not part of it) on a background thread,
// then reports progress and success (with the object's URL), or a ClientException when the put fails.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import stubs.server.Uploads;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        executor.execute(() -> {
            try {
                File file = new File(request.getUploadFilePath());
                String url = endpoint.replaceAll("/+$", "") + "/" + request.getObjectKey();
                Uploads.put(url, file);
                long size = file.length();
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, size, size);
                }
                if (completedCallback != null) {
                    completedCallback.onSuccess(request, new PutObjectResult(url));
                }
            } catch (IOException e) {
                if (completedCallback != null) {
                    completedCallback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
            }
        });
    }
}
