/*
 * Queues work as Messages onto the Looper it is given and holds the collaborators that the request
 * tasks share. Each send method wraps its arguments in a Tuple, with unused slots left null, and
 * posts it under a fixed `what` code (1, 3, 12, 21, 22 or 23). The Message is then handled on that
 * Looper's thread. The class also builds request URLs and a reused map of request parameters. It
 * merges remotely supplied config into the shared `urlConfig`, then persists it and notifies
 * listeners.
 */
package app.identity;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.install.InstallParams;
import app.listener.ResultListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseServiceHandler extends Handler {
    /**
     * Selects the "v2_5" path in buildUrl instead of "v2"; setDebugMode also passes it on to the
     * RequestBuilder's raw-encoding flag.
     */
    protected boolean debugMode;
    protected Context context;
    protected StateAwaiter config;
    protected String appId;
    protected PrefsStore sessionStore;
    protected RemoteConfig urlConfig;
    /**
     * Built lazily by buildParams and returned as the same instance on later calls, so callers all
     * see the per-call "iI" and "ts" overwrites.
     */
    protected Map params;
    protected InstallParams callback;
    protected DeviceInfo deviceInfo;
    protected RequestBuilder settings;
    protected ClearManager storage;
    protected IdManager cache;

    public BaseServiceHandler(Context owner, Looper handler, StateAwaiter serviceConfig, PrefsStore prefs, String appId, RemoteConfig remote, InstallParams callback) {
        super(handler);
        this.context = owner;
        this.config = serviceConfig;
        this.sessionStore = prefs;
        this.appId = appId;
        this.urlConfig = remote;
        this.callback = callback;
        // These four collaborators come from getInstance singletons rather than the constructor
        // arguments, so every handler built on the same context shares them.
        this.settings = RequestBuilder.getInstance();
        this.deviceInfo = DeviceInfo.getInstance(owner);
        this.storage = ClearManager.getInstance(owner);
        this.cache = IdManager.getInstance(owner);
    }

    public void sendRefresh() {
        Message message = Message.obtain();
        // Refresh carries no payload at all, unlike the other send methods, which always wrap
        // theirs in a Tuple.
        message.what = 23;
        message.obj = null;
        sendMessage(message);
    }

    protected String buildUrl(boolean useStatHost, String route) {
        String baseHost = useStatHost ? HostConfig.getStatHost() : HostConfig.getApiHost();
        String apiPath = debugMode ? "v2_5" : "v2";
        return String.format("https://%s/api/%s/android/%s/%s", baseHost, apiPath, this.appId, route);
    }

    /**
     * Quits the Looper this handler posts to, so messages sent afterwards are not delivered.
     */
    protected void quitLooper() {
        getLooper().quit();
    }

    public void sendUri(Uri uri) {
        Message message = Message.obtain();
        message.what = 12;
        message.obj = new Tuple(uri, null, null);
        sendMessage(message);
    }

    public void sendResult(Boolean success, int code, ResultListener responseResult) {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = new Tuple(success, code, responseResult);
        sendMessage(message);
    }

    public void sendCallback(StatEvent stat) {
        Message message = Message.obtain();
        message.what = 21;
        message.obj = new Tuple(stat, null, null);
        sendMessage(message);
    }

    protected void applyConfigUrl(String config) {
        // Null or empty input leaves the config and stored install id untouched.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        RemoteConfig newConfig = RemoteConfig.parse(config);
        // Copies into the existing urlConfig object instead of replacing it, so other holders of
        // that instance see the change; it is persisted and listeners run only when the parsed
        // value differs.
        if (!this.urlConfig.equals(newConfig)) {
            this.urlConfig.copyFrom(newConfig);
            this.sessionStore.setConfig(this.urlConfig);
            this.urlConfig.notifyListeners();
        }

        // Runs even when the config was unchanged, so a non-empty install id is always handed to
        // IdManager, which decides whether to store it.
        if (!TextUtils.isEmpty(this.urlConfig.getInstallId())) {
            this.cache.setIfChanged(this.appId, this.urlConfig.getInstallId());
        }
    }

    public void sendSession(CachedEntry sessionResult) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = new Tuple(sessionResult, null, null);
        sendMessage(message);
    }

    public void sendFlag(boolean isVendor) {
        Message message = Message.obtain();
        message.what = 22;
        message.obj = new Tuple(isVendor, null, null);
        sendMessage(message);
    }

    public void setDebugMode(boolean enabled) {
        // Both flags are set together so URL path and request encoding stay in step.
        this.debugMode = enabled;
        this.settings.setUseRawEncoding(enabled);
    }

    protected Map buildParams() {
        // Device fields are read once; later calls reuse them without re-querying DeviceInfo.
        if (this.params == null) {
            this.params = new HashMap();
            this.params.put("sN", this.deviceInfo.getSerial());
            this.params.put("andI", this.deviceInfo.getAndroidId());
            this.params.put("Pk", this.deviceInfo.getPackageName());
            this.params.put("cF", this.deviceInfo.getCertSha1());
            this.params.put("ver", this.deviceInfo.getOsVersion());
            this.params.put("verI", String.valueOf(this.deviceInfo.getVersionCode()));
            this.params.put("apV", "2.6.2");
        }
        // Prefers the install id from the remote config and falls back to the one IdManager has
        // cached for this appId.
        String installIdParam = TextUtils.isEmpty(this.urlConfig.getInstallId())
                ? this.cache.get(this.appId)
                : this.urlConfig.getInstallId();

        this.params.put("iI", installIdParam);
        // Refreshed on every call, so each request carries the current time in milliseconds.
        this.params.put("ts", String.valueOf(System.currentTimeMillis()));
        return this.params;
    }
}
