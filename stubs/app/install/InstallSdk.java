// Stand-in for the install-attribution SDK whose own code stands in src/main/java/app/install and
// app/identity. That code stays out of the build: its InstallManager reaches DeviceInfo, which reads
// StringKeys, the SDK's hidden strings, and no decoder for them may be written. An attribution
// service is not rebuilt here: init only marks the SDK ready, and getInstall answers with no install
// data, as the SDK does when it has none.
package app.install;

import android.content.Context;

import app.listener.ResultListener;

public final class InstallSdk {

    private static volatile boolean initialized = false;

    private InstallSdk() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        initialized = true;
    }

    public static void getInstall(ResultListener listener) {
        listener.onResult(null, null);
    }
}
