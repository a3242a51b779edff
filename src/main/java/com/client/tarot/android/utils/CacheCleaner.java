/*
 * Clears the app's cache directory, and when external storage is mounted also its external cache
 * directory and the two WebView database files, using a depth-first delete.
 */
package com.client.tarot.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 描述：清除用户数据缓存
 */

public class CacheCleaner {

    public static void clearAppCache(Context context) {
        deleteRecursively(context.getCacheDir());
        //判断sd卡是否存在
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
            //清除webview缓存
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }
    }
    /**
     * Children go before their directory because File.delete fails on a non-empty one; null gives
     * false, and the first child that cannot be deleted stops the walk with false, leaving the
     * rest in place.
     */
    private static boolean deleteRecursively(File file) {
        if (file == null || !file.isDirectory()) {
            return file != null && file.delete();
        }
        String[] children = file.list();
        if (children == null || children.length == 0) {
            return file.delete();
        }
        for (int i = 0; i < children.length; i++) {
            if (!deleteRecursively(new File(file, children[i]))) {
                return false;
            }
        }
        return file.delete();
    }
}
