// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; the client. asyncPutObject copies the file to
// files/uploads/<bucket>/<key> on a background thread, then reports progress and success (with the
// copy's file:// URL), or a ClientException when the copy fails.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
                File target = new File(new File(new File(context.getFilesDir(), "uploads"), request.getBucketName()),
                        request.getObjectKey());
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                Files.copy(new File(request.getUploadFilePath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                long size = target.length();
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, size, size);
                }
                if (completedCallback != null) {
                    completedCallback.onSuccess(request, new PutObjectResult("file://" + target.getAbsolutePath()));
                }
            } catch (IOException e) {
                if (completedCallback != null) {
                    completedCallback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
            }
        });
    }
}
