/*
 * Typed accessor over a SharedPreferences file that arrives through a Future. Every method first
 * blocks on prefsFuture.get() until the preferences are loaded; if that wait is interrupted or the
 * load failed, writes are dropped silently and reads fall back to defaults. Writes use apply, so
 * they reach disk asynchronously. Keys are fixed FM_ names, except that init statuses are stored
 * under the app id itself.
 */
package app.identity;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PrefsStore {
    private Future<SharedPreferences> prefsFuture;

    private final String placeholder = "";

    private final Map cache;

    /**
     * The Future is stored without waiting, so construction never blocks.
     */
    public PrefsStore(Future prefs) {
        this.prefsFuture =  prefs;
        this.cache = new HashMap();
    }

    public void setInitMessage(String message) {
        try {
            SharedPreferences.Editor preference = prefsFuture.get().edit();
            preference.putString("FM_init_msg", message);
            preference.apply();
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
    }

    public String getInitData() {
        // When loading fails, result keeps its initial empty value.
        String result = "";
        try {
            result = prefsFuture.get().getString("FM_init_data", placeholder);
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
        return result;
    }

    public InitStatus getStatus(String appId) {
        try {
            // The stored code goes through fromCode, so a missing key (default 1) or any unknown
            // code gives UNINITIALIZED; a stored 0 gives SUCCEEDED.
            return InitStatus.fromCode(prefsFuture.get().getInt(appId, InitStatus.UNINITIALIZED.getCode()));
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
        return InitStatus.UNINITIALIZED;
    }

    public void setLastTime(long timestamp) {
        try {
            SharedPreferences.Editor preference = prefsFuture.get().edit();
            preference.putLong("FM_last_time", timestamp);
            preference.apply();
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
    }

    public void setStatus(String appId, InitStatus status) {
        try {
            SharedPreferences.Editor preference = prefsFuture.get().edit();
            preference.putInt(appId, status.getCode());
            preference.apply();
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
    }

    public String getInitMessage() {
        String result = "";
        try {
            result = prefsFuture.get().getString("FM_init_msg", placeholder);
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
        return result;
    }

    public void setConfig(RemoteConfig config) {
        try {
            SharedPreferences.Editor preference = prefsFuture.get().edit();
            // Stored in RemoteConfig's JSON form; getConfig reads it back with RemoteConfig.parse.
            preference.putString("FM_config_data", config.toString());
            preference.apply();
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
    }

    public void setInitData(String data) {
        try {
            SharedPreferences.Editor preference = prefsFuture.get().edit();
            preference.putString("FM_init_data", data);
            preference.apply();
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
    }

    public RemoteConfig getConfig() {
        try {
            // A missing key gives the placeholder, which parse treats as blank; that and a load
            // failure both yield a RemoteConfig with every field null, whose isXxxEnabled checks
            // then report true.
            return RemoteConfig.parse(prefsFuture.get().getString("FM_config_data", placeholder));
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
        return new RemoteConfig();
    }

    /**
     * 0 means no time was stored or the preferences could not be loaded.
     */
    public long getLastTime() {
        long lastTime = 0L;
        try {
            lastTime = prefsFuture.get().getLong("FM_last_time", 0L);
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
        return lastTime;
    }

    /**
     * Removes every key in the file, including per-app statuses, so getStatus afterwards reports
     * UNINITIALIZED.
     */
    public void clear() {
        try {
            SharedPreferences.Editor preference = prefsFuture.get().edit();
            preference.clear();
            preference.apply();
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        }
    }

}
