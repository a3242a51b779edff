/*
 * Builds one event record as a JSONObject. The constructor snapshots the SDK instance's token,
 * distinct id and login id, so later identity changes on the instance do not reach this record.
 * Callers may set the event name field and, through OooO0O0, the extra map before OooO00o
 * assembles the output.
 */
package cn.thinkingdata.android;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.utils.OooOO0_2;
import cn.thinkingdata.android.utils.Oooo000_2;

class OooO00o_2 {
    final Oooo000_2 OooO0OO;
    final String OooO;
    private final OooOO0_2 OooO0O0;
    private final JSONObject OooO0o;
    String OooO00o;

    private Map<String, String> OooO0oO;
    private String OooO0Oo;
    private String OooO0o0;
    boolean OooO0oo = true;

    OooO00o_2(ThinkingAnalyticsSDK instance, Oooo000_2 typeInfo, JSONObject properties, OooOO0_2 timeHelper) {
        this.OooO0OO = typeInfo;
        this.OooO0o = properties;
        this.OooO0O0 = timeHelper;
        this.OooO = instance.getToken();
        this.OooO0Oo = instance.getDistinctId();
        this.OooO0o0 = instance.getLoginId();
    }

    /**
     * Preset keys go in first, so an extra entry with the same key replaces them. A JSONException
     * skips the remaining steps and returns the partly filled object.
     */
    public JSONObject OooO00o() {
        JSONObject dataJsonObj = new JSONObject();
        try {
            dataJsonObj.put("#type", OooO0OO.a());
            dataJsonObj.put("#time", OooO0O0.b());
            dataJsonObj.put("#distinct_id", OooO0Oo);
            if (OooO0o0 != null) {
                dataJsonObj.put("#account_id", OooO0o0);
            }

            if (OooO0oO != null) {
                for (Map.Entry<String, String> entry : OooO0oO.entrySet()) {
                    dataJsonObj.put(entry.getKey(), entry.getValue());
                }
            }

            if (OooO0OO.b()) {
                dataJsonObj.put("#event_name", OooO00o);
                Double zoneOffset = OooO0O0.a();
                if (zoneOffset != null) {
                    if (!TDPresetProperties.disableList.contains("#zone_offset")) {
                        // Writes into the properties object passed to the constructor itself, not
                        // a copy.
                        OooO0o.put("#zone_offset", zoneOffset);
                    }
                }
            }

            dataJsonObj.put("properties", OooO0o);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataJsonObj;

    }

    /**
     * Stores the map reference, whose entries are read only when OooO00o runs.
     */
    void OooO0O0(Map<String, String> extraProperties) {
        this.OooO0oO = extraProperties;
    }

    void OooO0OO() {
        OooO0oo = false;
    }
}
