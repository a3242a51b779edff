// Stand-in for Tencent Mars Xlog (native mmap appender upstream): appends plain text lines to
// <logDir>/<prefix>_<yyyyMMdd>.xlog; levels below the opened level are dropped. No encryption,
// so the public key is ignored; the cache dir and cache days are not used.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    private static int level = Log.LEVEL_INFO;
    private static File logDir;
    private static String prefix;
    private static boolean consoleOpen;
    private static Writer writer;
    private static String writerDay;

    /**
     * mode is ignored, and every line goes through one buffered FileWriter that only appenderFlush
     * or a change of day pushes out. Xlog's sync mode writes each line at once.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                    int cacheDays, String pubKey) {
        synchronized (Xlog.class) {
            Xlog.level = level;
            Xlog.logDir = new File(logDir);
            Xlog.logDir.mkdirs();
            Xlog.prefix = namePrefix;
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (consoleOpen) {
            android.util.Log.println(level >= Log.LEVEL_ERROR ? android.util.Log.ERROR : android.util.Log.INFO, tag, String.valueOf(msg));
        }
        if (level < Xlog.level) {
            return;
        }
        Date now = new Date();
        String line = "[" + LEVELS[Math.min(level, LEVELS.length - 1)] + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                + tag + "] " + msg + "\n";
        synchronized (Xlog.class) {
            if (logDir == null) {
                return;
            }
            try {
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
                if (writer == null || !day.equals(writerDay)) {
                    if (writer != null) {
                        writer.close();
                    }
                    writer = new FileWriter(new File(logDir, prefix + "_" + day + ".xlog"), true);
                    writerDay = day;
                }
                writer.write(line);
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException ignored) {
                    // A failed flush keeps the lines buffered for the next one.
                }
            }
        }
    }
}
