// Stand-in for Tencent Mars xlog's Log (native logger upstream): static logging calls handed to
// the LogImp set with setLogImp (the app's Xlog appender), else to android.util.Log.
package com.tencent.mars.xlog;

import java.util.Locale;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /** Where log lines go. */
    public interface LogImp {
        /**
         * The xlog library's LogImp has one method for each level, each taking caller details.
         * This stub's interface takes only the level, the tag and the message.
         */
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        String msg = format == null ? "" : (args == null || args.length == 0 ? format : String.format(Locale.US, format, args));
        write(LEVEL_ERROR, tag, msg + "  " + android.util.Log.getStackTraceString(tr));
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    private static void write(int level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, msg);
        } else if (level >= LEVEL_ERROR) {
            android.util.Log.e(tag, String.valueOf(msg));
        } else {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }
}
