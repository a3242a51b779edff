/*
 * Reads settings from the application's manifest meta-data. readMetaData looks up one key in the
 * package's ApplicationInfo bundle. The public getters convert that raw value and fall back to a
 * default when it is absent.
 */
package app.identity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
    /**
     * Returns null when there is no meta-data bundle, when the key is missing, or when
     * NameNotFoundException is thrown, which is swallowed.
     */
    private static Object readMetaData(Context context, String key) {
        Object result = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                Bundle metaData = ai.metaData;
                result = metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    public static String getAppKey(Context context) {
        // Stays an empty string when the key is missing; otherwise it is String.valueOf the stored
        // value, so a numeric value becomes its decimal text.
        String result = "";
        Object value = MetaDataReader.readMetaData(context,"com.openinstall.APP_KEY");
        if (value != null) {
            try {
                result = String.valueOf(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isEncryptEnabled(Context context) {
        // Defaults to true when absent. A present value gives true only if its text equals "true"
        // ignoring case, so "yes" or 1 gives false.
        boolean result = true;
        Object value = MetaDataReader.readMetaData(context, "com.openinstall.ENCRYPT");
        if (value != null) {
            try {
                result = Boolean.parseBoolean(String.valueOf(value));
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isPbEnabled(Context context) {
        // Same rule as isEncryptEnabled: true when absent, false for any present value other than
        // "true" in any letter case.
        boolean result = true;
        Object value = MetaDataReader.readMetaData(context, "com.openinstall.PB_ENABLED");
        if (value != null) {
            try {
                result = Boolean.parseBoolean(String.valueOf(value));
            } catch (Exception e) {
            }
        }
        return result;
    }
}
