// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; upload puts the file at
// app.config.ApiConfig's upload URL + key (where the app's bucket is served; the bucket name is not part
// of it) on a background thread and the observer is told (on the main thread) of its completion or failure.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import stubs.server.Uploads;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final AtomicInteger ids = new AtomicInteger();

    private final Context context;
    private final AmazonS3Client s3;

    private TransferUtility(Context context, AmazonS3Client s3) {
        this.context = context;
        this.s3 = s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private AmazonS3Client s3;

        public Builder context(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder s3Client(AmazonS3Client s3) {
            this.s3 = s3;
            return this;
        }

        public TransferUtility build() {
            if (context == null) {
                throw new IllegalArgumentException("Context is required please set using .context(applicationContext)");
            }
            return new TransferUtility(context, s3);
        }
    }

    public TransferObserver upload(final String bucket, final String key, final File file, CannedAccessControlList acl) {
        final TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                Uploads.put(app.config.ApiConfig.getS3Url() + key, file);
                final long total = file.length();
                main.post(() -> observer.completed(total));
            } catch (final IOException e) {
                main.post(() -> observer.failed(e));
            }
        });
        return observer;
    }
}
