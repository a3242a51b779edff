/*
 * Starts one new thread per call to run a StringCallback with its string. runSafely prints any
 * Exception the callback throws instead of letting it escape the thread.
 */
package com.client.common.utils;

public class AsyncUtils {

    public interface StringCallback {
        void onResult(String str);
    }

    private static void runSafely(StringCallback callback, String str) {
        try {
            callback.onResult(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runInBackground(String str, StringCallback callback) {
        new Thread(() -> AsyncUtils.runSafely(callback, str)).start();
    }
}
