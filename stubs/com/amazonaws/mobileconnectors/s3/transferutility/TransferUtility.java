// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; upload copies the file to files/uploads/<bucket>/<key> on a
// background thread and the observer is told (on the main thread) of its completion or failure.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
                File target = new File(new File(new File(context.getFilesDir(), "uploads"), bucket), key);
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                final long total = target.length();
                main.post(() -> observer.completed(total));
            } catch (final IOException e) {
                main.post(() -> observer.failed(e));
            }
        });
        return observer;
    }
}
