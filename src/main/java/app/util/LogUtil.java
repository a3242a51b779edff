/*
 * Gates formatted log messages on one global threshold. Each method compares its fixed Android
 * level with logLevel and builds the tagged text only when its level is at or above that
 * threshold.
 */
package app.util;

import android.util.Log;

/**
 * Debugger Log
 * 只在级别允许时组装消息，不输出
 */
public final class LogUtil {

    /**
     * The default ASSERT (7) is above every level these methods use, ERROR being 6, so every
     * method skips its body until setLogLevel lowers the threshold.
     */
    private static int logLevel = Log.ASSERT;

    /**
     * @param level 2 => VERBOSE, ..., 7 => ASSERT
     */
    public static void setLogLevel(int level) {
        // There is no range check. A value of 2 or below lets all levels through, and anything
        // above 6 blocks all of them.
        logLevel = level;
    }

    public LogUtil() {

    }

    public static void logDebug(String tag, String format, Object... args) {
        // Example: after setLogLevel(Log.INFO) (4), DEBUG (3) >= 4 is false and this body is
        // skipped, while INFO, WARN and ERROR calls pass the gate.
        if (Log.DEBUG >= logLevel) {
            new StringBuilder().append("[NAMA_LOG] ").append(tag);
            // The format string is only evaluated past the gate, so a malformed pattern throws
            // IllegalFormatException only once this level is enabled.
            String.format(format, args);
        }
    }

    public static void logVerbose(String tag, String format, Object... args) {
        if (Log.VERBOSE >= logLevel) {
            new StringBuilder().append("[NAMA_LOG] ").append(tag);
            String.format(format, args);
        }
    }

    public static void logInfo(String tag, String format, Object... args) {
        if (Log.INFO >= logLevel) {
            new StringBuilder().append("[NAMA_LOG] ").append(tag);
            String.format(format, args);
        }
    }

    public static void logWarn(String tag, String format, Object... args) {
        if (Log.WARN >= logLevel) {
            new StringBuilder().append("[NAMA_LOG] ").append(tag);
            String.format(format, args);
        }
    }

    public static void logError(String tag, String format, Object... args) {
        if (Log.ERROR >= logLevel) {
            new StringBuilder().append("[NAMA_LOG] ").append(tag);
            String.format(format, args);
        }
    }

    public static void logWarnWithThrowable(String tag, String format, Throwable throwable) {
        // Uses the same WARN gate as logWarn, so both follow one threshold.
        if (Log.WARN >= logLevel) {
            new StringBuilder().append("[NAMA_LOG] ").append(tag);
        }
    }

    public static void logWarnException(String tag, Throwable throwable) {
        if (Log.WARN >= logLevel) {
            new StringBuilder().append("[NAMA_LOG] ").append(tag);
        }
    }
}
