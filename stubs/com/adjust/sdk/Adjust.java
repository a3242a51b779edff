// Stand-in for the Adjust SDK (attribution service, not rebuilt): nothing is sent; the calls are accepted and dropped.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void setReferrer(String referrer, Context context) {
    }
}
