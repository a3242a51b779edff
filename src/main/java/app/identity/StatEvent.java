/*
 * Holds one statistics record and serializes it as a comma-separated line ending in a semicolon.
 * The factory builds type 1 events stamped with the current time and no name. reported starts
 * false and no method here changes it.
 */
package app.identity;

import android.text.TextUtils;

public class StatEvent {
    private final int type;
    private boolean reported;
    private final String name;
    private final Long startTime;
    private final Long duration;
    
    private StatEvent(int type, String name, Long startTime, Long duration) {
        this.reported = false;
        this.type = type;
        this.name = name;
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * For example, create(1500) called at time T gives startTime T and duration 1500, and toString
     * then yields "T,1500;".
     */
    public static StatEvent create(long duration) {
        return new StatEvent(1, null, System.currentTimeMillis(), duration);
    }

    public int getType() {
        return this.type;
    }

    public boolean isReported() {
        return this.reported;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(this.name)) {
            sb.append(this.name).append(",");
        }

        if(this.startTime != null) {
            sb.append(this.startTime).append(",");
        }

        if(this.duration != null) {
            sb.append(this.duration).append(",");
        }

        // Replaces the trailing comma with a semicolon; an event with no non-empty fields
        // serializes to an empty string.
        if(sb.length() > 0) {
            sb.setLength(sb.length() - 1);
            sb.append(";");
        }

        return sb.toString();
    }

}
