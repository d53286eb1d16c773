/*
 * Holds fixed SDK settings in static nested classes: storage paths, report timing and server
 * addresses, and invoke-name strings. Only SERVER_URL can change at run time.
 */
package com.huawei.edata.config;

import android.os.Environment;

/**
 * Constants for edata sdk.
 *
 */
public class SDKConstant {

    public static class Path {
        /**
         * Built once, when the class is initialised, from the external storage directory at that
         * moment.
         */
        public static final String LOG_DEFALUT_PATH = Environment.getExternalStorageDirectory() + "/edata/log";
        public static final String DB_DEFALUT_PATH = Environment.getExternalStorageDirectory() + "/edata/db";
    }

    /**
     * REPORT_INTERVAL is 300000 ms, which is five minutes.
     */
    public static class SDKConfig {
        /**
         * report interval in milliseconds
         */
        public static final int REPORT_INTERVAL = 5 * 60 * 1000;
        public static final String SDK_VERSION = "1.0.0";
        public static final String TEST_SERVER_URL = "http://127.0.0.1:8081/edata";
        public static final String PUBLISH_SERVER_URL = "http://127.0.0.1:8080/edata";
        /**
         * Not final: it starts as PUBLISH_SERVER_URL, and any code can reassign it, for example to
         * TEST_SERVER_URL.
         */
        public static String SERVER_URL = PUBLISH_SERVER_URL;
    }

    /**
     * Five name strings, each equal to its own constant name.
     */
    public static class InvokeName {
        public static final String RUNINFO = "RUNINFO";
        public static final String EVENT = "EVENT";
        public static final String REPLYINFO = "REPLYINFO";
        public static final String ERRORINFO = "ERRORINFO";
        public static final String BASEINFO = "BASEINFO";
    }
}
