/*
 * Holds server-side switches and settings as nullable values, where null means not set. parse
 * builds an instance from JSON and toString writes JSON back, which is how PrefsStore persists it;
 * copyFrom overwrites one instance with another's values. The isXxxEnabled checks treat an unset
 * switch as enabled, while the getXxx methods expose the raw null. notifyListeners hands the
 * instance to each entry of its listener list.
 */
package app.identity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig
{

    private Boolean wakeupStatsEnabled;

    private Boolean aliveStatsEnabled;

    private Boolean registerStatsEnabled;

    private Boolean eventStatsEnabled;

    private Long reportPeriod;

    private String installId;

    /**
     * Entries must be ResultCallback instances; notifyListeners casts each one and throws
     * ClassCastException otherwise.
     */
    private final List listeners = new ArrayList();

    public static RemoteConfig parse(String input) {

        // Blank input or invalid JSON gives a config with every field null. Only keys present in
        // the JSON are set, so absent keys stay null; a present flag that cannot be read as a
        // boolean becomes true, and a non-numeric reportPeriod becomes 0.
        RemoteConfig config = new RemoteConfig();
        if (TextUtils.isEmpty(input)) {
            return config;
        }

        JSONObject target = null;
        try {
            target = new JSONObject(input);
        } catch (JSONException e) {
            return config;
        }

        if (target.has("wakeupStatsEnabled")) {
            config.setWakeupStatsEnabled(target.optBoolean("wakeupStatsEnabled", true));
        }

        if (target.has("aliveStatsEnabled")) {
            config.aliveStatsEnabled = target.optBoolean("aliveStatsEnabled", true);
        }

        if (target.has("registerStatsEnabled")) {
            config.setRegisterStatsEnabled(target.optBoolean("registerStatsEnabled", true));
        }

        if (target.has("eventStatsEnabled")) {
            config.setEventStatsEnabled(target.optBoolean("eventStatsEnabled", true));
        }

        if (target.has("reportPeriod")) {
            config.setReportPeriod(target.optLong("reportPeriod"));
        }

        if (target.has("installId")) {
            config.setInstallId(target.optString("installId"));
        }
        return config;
    }

    /**
     * null and TRUE both give true and FALSE gives false, so an unconfigured switch counts as
     * enabled.
     */
    private boolean valueOrTrue(Boolean flag) {
        return flag == null || flag;
    }

    public Boolean getRegisterStatsEnabled() {
        return registerStatsEnabled;
    }

    public Boolean getWakeupStatsEnabled() {
        return wakeupStatsEnabled;
    }

    public void setWakeupStatsEnabled(Boolean wakeupStatsEnabled) {
        this.wakeupStatsEnabled = wakeupStatsEnabled;
    }

    public void setReportPeriod(Long reportPeriod) {
        this.reportPeriod = reportPeriod;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    /**
     * Copies all six value fields; this instance's listener list is left as it is.
     */
    public void copyFrom(RemoteConfig input) {
        this.setWakeupStatsEnabled(input.getWakeupStatsEnabled());
        this.aliveStatsEnabled = input.aliveStatsEnabled;
        this.setRegisterStatsEnabled(input.getRegisterStatsEnabled());
        this.setEventStatsEnabled(input.getEventStatsEnabled());
        this.setReportPeriod(input.getReportPeriod());
        this.setInstallId(input.getInstallId());
    }

	public void setRegisterStatsEnabled(Boolean registerStatsEnabled) {
		this.registerStatsEnabled = registerStatsEnabled;
	}

	public boolean isWakeupStatsEnabled() {
		return valueOrTrue(wakeupStatsEnabled);
	}

    public void setEventStatsEnabled(Boolean eventStatsEnabled) {
        this.eventStatsEnabled = eventStatsEnabled;
    }

    public Boolean getEventStatsEnabled() {
        return eventStatsEnabled;
    }

    public boolean isRegisterStatsEnabled() {
        return valueOrTrue(registerStatsEnabled);
    }

    public boolean isEventStatsEnabled() {
        return valueOrTrue(eventStatsEnabled);
    }

    public Long getReportPeriod() {
        return reportPeriod;
    }

    public String getInstallId() {
        return installId;
    }

    /**
     * Passes this instance to every listener in list order.
     */
    public void notifyListeners() {
        for (Object listener : listeners) {
            ((ResultCallback)listener).onResult(this);
        }
    }

    /**
     * Equality compares the six value fields with null-aware checks and ignores listeners;
     * hashCode uses the same fields, so equal configs hash equally.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (null == other || getClass() != other.getClass()) {
            return false;
        }

        RemoteConfig input = ((RemoteConfig)other);
        if (this.wakeupStatsEnabled != null ? !this.wakeupStatsEnabled.equals(input.wakeupStatsEnabled) : input.wakeupStatsEnabled != null) {
            return false;
        }
        if (this.aliveStatsEnabled != null ? !this.aliveStatsEnabled.equals(input.aliveStatsEnabled) : input.aliveStatsEnabled != null) {
            return false;
        }
        if (this.registerStatsEnabled != null ? !this.registerStatsEnabled.equals(input.registerStatsEnabled) : input.registerStatsEnabled != null) {
            return false;
        }
        if (this.eventStatsEnabled != null ? !this.eventStatsEnabled.equals(input.eventStatsEnabled) : input.eventStatsEnabled != null) {
            return false;
        }
        if (this.reportPeriod != null ? !this.reportPeriod.equals(input.reportPeriod) : input.reportPeriod != null) {
            return false;
        }
        return this.installId != null ? this.installId.equals(input.installId) : input.installId == null;
    }

    @Override
    public int hashCode() {
        // Combines fields with the usual multiplier of 31; a null field adds 0, so a config with
        // every field null hashes to 0.
        int flag = (this.wakeupStatsEnabled != null ? this.wakeupStatsEnabled.hashCode() : 0);
        flag = 0x1F * flag + (this.aliveStatsEnabled != null ? this.aliveStatsEnabled.hashCode() : 0);
        flag = 0x1F * flag + (this.registerStatsEnabled != null ? this.registerStatsEnabled.hashCode() : 0);
        flag = 0x1F * flag + (this.eventStatsEnabled != null ? this.eventStatsEnabled.hashCode() : 0);
        flag = 0x1F * flag + (this.reportPeriod != null ? this.reportPeriod.hashCode() : 0);
        flag = 0x1F * flag + (this.installId != null ? this.installId.hashCode() : 0);
        return flag;
    }

    @Override
    public String toString() {
        // org.json's put with a null value removes the key, so unset fields are left out and parse
        // leaves them null again when the string is read back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wakeupStatsEnabled", wakeupStatsEnabled);
            jsonObject.put("registerStatsEnabled", registerStatsEnabled);
            jsonObject.put("eventStatsEnabled", eventStatsEnabled);
            jsonObject.put("reportPeriod", reportPeriod);
            jsonObject.put("installId", installId);
        } catch (JSONException ignored) { }
        return jsonObject.toString();
    }
}
