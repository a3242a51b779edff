/*
 * Serializable pair of channel and data strings, both starting as empty strings rather than null.
 */
package app.model2;

import android.text.TextUtils;

import java.io.Serializable;

public final class AppData implements Serializable {
    public String channel = "";
    public String data = "";

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * True only when both fields are null or empty; for example channel "" with data "x" gives
     * false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getChannel()) && TextUtils.isEmpty(getData());
    }

    @Override
    public String toString() {
        return "AppData{" +
                "channel='" + channel + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
