package com.huawei.edata.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the statistics SDK's native libraries (nability, dbhelper, statcore): a Robolectric
 * shadow that gives the native methods of EdataJniUtils a Java body. It keeps each record it is
 * handed as {key, value}; reportDb moves the kept records to a stored list, reportStart moves the
 * stored and kept records to a sent list and answers through JniCallback. No server, no database.
 */
@Implements(EdataJniUtils.class)
public class ShadowEdataJniUtils {

    public static final List<String[]> cached = new ArrayList<String[]>();
    public static final List<String[]> stored = new ArrayList<String[]>();
    public static final List<String[]> sent = new ArrayList<String[]>();

    public static String configFilePath;
    public static Object[] logInfo;

    @Implementation
    protected static synchronized int initLogInfo(boolean logSwitch, String logFilePath, int logLevel) {
        logInfo = new Object[] {logSwitch, logFilePath, logLevel};
        return 0;
    }

    @Implementation
    protected static synchronized int init(String path) {
        configFilePath = path;
        return 0;
    }

    @Implementation
    protected static int reportStart() {
        int count;
        synchronized (ShadowEdataJniUtils.class) {
            stored.addAll(cached);
            cached.clear();
            sent.addAll(stored);
            count = stored.size();
            stored.clear();
        }
        new EdataJniUtils().JniCallback("reportStart", 200, "0", count + " records sent");
        return 0;
    }

    @Implementation
    protected static synchronized int reportDb() {
        stored.addAll(cached);
        cached.clear();
        return 0;
    }

    @Implementation
    protected static synchronized int reportCache(String key, String value) {
        cached.add(new String[] {key, value});
        return 0;
    }

    /** Forgets all records and arguments. */
    public static synchronized void clear() {
        cached.clear();
        stored.clear();
        sent.clear();
        configFilePath = null;
        logInfo = null;
    }
}
