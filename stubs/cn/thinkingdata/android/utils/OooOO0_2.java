// Stand-in for the ThinkingData analytics SDK (an analytics service, not rebuilt; nothing is sent): the time of a record (the SDK's own class name, as the SDK's
// OooO00o_2 calls it): b() is the time formatted in the zone, a() the zone's offset in hours
// at that time (null without a zone).
package cn.thinkingdata.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OooOO0_2 {
    private final Date date;
    private final TimeZone timeZone;

    public OooOO0_2(Date date, TimeZone timeZone) {
        this.date = date;
        this.timeZone = timeZone;
    }

    public String b() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(date);
    }

    public Double a() {
        if (timeZone == null) {
            return null;
        }
        return timeZone.getOffset(date.getTime()) / (1000.0 * 60 * 60);
    }
}
