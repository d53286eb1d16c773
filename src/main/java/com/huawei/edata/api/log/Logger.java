/*
 * Sends tagged messages at three levels to logcat and, if enabled, appends them to a log file. The
 * static settings are shared by the whole process. A message passes only when its level number is
 * at least logLevel. Logcat output then also needs isLogCatable. File output needs isLogable and a
 * directory. With the default logLevel of 1 every message passes, 3 keeps only warnings, and any
 * value above 3 silences both outputs.
 */
package com.huawei.edata.api.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log class for edata sdk. Levels are 1-based: 1 debug, 2 info, 3 warn.
 *
 */
public class Logger {

    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;

    private static final String LOG_FILE_NAME = "edata.log";

    /**
     * The threshold each message level is compared against. It is not validated, so zero or a
     * negative value lets every message through.
     */
    private static int logLevel = LEVEL_DEBUG;
    private static String logCommonDir;
    private static boolean isLogable;
    private static boolean isLogCatable = true;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogCommonDir(String dir) {
        logCommonDir = dir;
    }

    public static void setLogable(boolean logable) {
        isLogable = logable;
    }

    public static void setLogCatable(boolean logCatable) {
        isLogCatable = logCatable;
    }

    public static void d(String tag, String msg) {
        if (LEVEL_DEBUG >= logLevel) {
            if (isLogCatable) {
                Log.d(tag, msg);
            }
            writeFile("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL_INFO >= logLevel) {
            if (isLogCatable) {
                Log.i(tag, msg);
            }
            writeFile("I", tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL_WARN >= logLevel) {
            if (isLogCatable) {
                Log.w(tag, msg);
            }
            writeFile("W", tag, msg);
        }
    }

    private static synchronized void writeFile(String level, String tag, String msg) {
        // File output stays off until setLogable(true) has been called and a directory has been
        // set. The directory is null by default.
        if (!isLogable || logCommonDir == null) {
            return;
        }
        File dir = new File(logCommonDir);
        // Runs on every write, so a deleted directory is recreated. Its result is ignored; if it
        // fails, the FileWriter below throws an IOException, which is caught.
        dir.mkdirs();
        FileWriter writer = null;
        try {
            // Opens in append mode and closes after each line. The method is synchronized, so
            // lines from different threads do not interleave.
            writer = new FileWriter(new File(dir, LOG_FILE_NAME), true);
            writer.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Write and close failures always go to logcat, whatever isLogCatable says.
            Log.w("Logger", "write log file failed: " + e.getMessage());
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Log.w("Logger", "close log file failed: " + e.getMessage());
            }
        }
    }
}
