// Stand-in for the Play install referrer library (a Play Store service, not rebuilt): told how the connection set-up ended.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
