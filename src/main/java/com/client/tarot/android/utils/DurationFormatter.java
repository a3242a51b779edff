/*
 * Splits a millisecond count into zero-padded hour, minute and second strings, returned in that
 * order.
 */
package com.client.tarot.android.utils;

public class DurationFormatter {
    /**
     * 将毫秒拆分为两位数的时、分、秒字符串
     */
    public static String[] formatDuration(long millis) {
        String[] duration = new String[3];
        // For example, 3723500 ms gives 3723 s, 62 min and 1 h, and the remainders give "01",
        // "02", "03"; hours do not wrap at 24, so 100 h yields "100".
        long second = millis / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        minute = minute % 60;
        second = second % 60;
        duration[0] = hour < 10 ? "0" + hour : String.valueOf(hour);
        duration[1] = minute < 10 ? "0" + minute : String.valueOf(minute);
        duration[2] = second < 10 ? "0" + second : String.valueOf(second);
        return duration;
    }
}
