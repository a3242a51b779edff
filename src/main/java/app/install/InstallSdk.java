/*
 * Entry point that initializes a single shared InstallManager and routes install-data requests to
 * it. The init overloads either read the app key from the manifest or take it from the caller,
 * reduce the context to the application context, and build the manager once under a class lock,
 * which also triggers the install report. Later requests go through getInstall or
 * getInstallWithTimeout, which check the initialized flag first and, if init has not run, answer
 * the listener at once with two nulls. So init must come before any request.
 */
package app.install;

import app.listener.ResultListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import app.identity.Logger;
import app.identity.InstallManager;
import app.identity.MetaDataReader;

public final class InstallSdk {

    /**
     * Volatile so checkInitialized sees the write without locking; it is set only inside the
     * synchronized block after installer has been assigned.
     */
    private static volatile boolean initialized = false;
    /**
     * Boxed so null means not yet read; it is filled from metadata on the first init and reused
     * after that.
     */
    private static Boolean cachedInfo;
    private static InstallManager installer;

    private InstallSdk() {
    }

    private static boolean checkInitialized() {
        if (!initialized) {
            if (Logger.debugEnabled) Logger.logError("请先调用 init(Context) 初始化");
            return false;
        }
        return true;
    }

    public static void getInstall(ResultListener listener) {
        getInstallWithTimeout(listener, 10);
    }

    /**
     * The timeout is passed on unchanged, and getInstall uses 10. A null listener throws
     * NullPointerException on the uninitialized path because onResult is called directly.
     */
    public static void getInstallWithTimeout(ResultListener listener, int timeout) {
        if (!checkInitialized()) {
            listener.onResult(null, null);
            return;
        }
        // The warning fires only in debug builds for values below 5, such as 3; the call still
        // proceeds with that timeout.
        if (Logger.debugEnabled && timeout < 5) {
            Logger.logWarn("getInstall设置超时时间过小，易造成数据获取失败，请增大超时时间或调整调用时机");
        }
        installer.getInstallData(false, timeout, listener);
    }

    public static String getSdkVersion() {
        return "2.6.2";
    }

    public static void initFromManifest(Context context, InstallParams params) {
        // 使用AndroidManifest.xml中配置的Appkey
        String appKey = MetaDataReader.getAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("请在AndroidManifest.xml中配置OpenInstall提供的AppKey");
        }
        initWithAppKey(context, appKey, params);
    }

    public static void init(Context context) {
        initFromManifest(context, InstallParams.newInstance());
    }

    public static void initWithAppKey(Context context, String appKey, InstallParams params) {
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        WeakReference<Activity> activityWeakReference = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activityWeakReference = new WeakReference<>(activity);
        }
        context = context.getApplicationContext();
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("请前往OpenInstall控制台的 “Android集成” -> “Android应用配置” 中获取AppKey");
        }
        if (Logger.debugEnabled) Logger.logDebug("SDK Version : " + getSdkVersion());
        if (cachedInfo == null) cachedInfo = MetaDataReader.isEncryptEnabled(context);
        if (params == null) params = InstallParams.newInstance();
        InstallParams finalParams = params;
        // Only the first successful call builds the manager and reports the install; later calls
        // skip the block, so their appKey and params are ignored.
        synchronized (InstallSdk.class) {
            if (!initialized) {
                if (installer == null) {
                    final Context finalContext = context;
                    installer = InstallManager.getInstance(finalContext, appKey, finalParams);
                    installer.reportInstall(cachedInfo, activityWeakReference);
                }
                initialized = true;
            }
        }
    }
}
