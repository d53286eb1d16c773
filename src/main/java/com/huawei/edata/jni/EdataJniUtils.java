/*
 * Declares static entry points into a native library for log setup, config loading and reporting,
 * each returning an int status, plus an instance method, JniCallback, that only writes its four
 * arguments to the debug log.
 */
package com.huawei.edata.jni;

import com.huawei.edata.api.log.Logger;

public class EdataJniUtils {
    private static final String TAG = "EdataJniUtils";

    public static native int initLogInfo(boolean logSwitch, String logFilePath, int logLevel);
    public static native int init(String configFilePath);
    public static native int reportStart();
    public static native int reportDb();
    public static native int reportCache(String key, String value);

    public void JniCallback(String invoker, int respCode, String resultCode, String result) {
        Logger.d(TAG, "JniCallback invoker = " + invoker);
        Logger.d(TAG, "JniCallback respCode = " + respCode);
        Logger.d(TAG, "JniCallback resultCode = " + resultCode);
        Logger.d(TAG, "JniCallback result = " + result);
    }
}
