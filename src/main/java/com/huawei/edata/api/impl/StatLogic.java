/*
 * Implements the analytics interface with three helpers, one for settings, one for composing
 * records and one for sending. init creates these helpers and destory clears them. Each reporting
 * call first checks isInit, asks the compose helper for a packed record and hands it to the native
 * cache call under a record type name. Before init or after destory, these calls only log a
 * warning. init also loads the native libraries, prepares the database path, starts reporting at
 * an interval and installs a default uncaught exception handler, so it has to run before any
 * tracking call.
 */
package com.huawei.edata.api.impl;

import android.content.Context;

import com.huawei.edata.api.IStatLogic;
import com.huawei.edata.api.impl.config.DataConfigImpl;
import com.huawei.edata.api.impl.parse.DataComposeImpl;
import com.huawei.edata.api.impl.report.DataReportImpl;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataSdkUncaughtExceptionHandler;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.jni.EdataJniUtils;
import com.huawei.edata.util.SecurityEncrypt;

import java.util.HashMap;

/**
 * Interface implement class for edata sdk.
 * 
 */
public class StatLogic implements IStatLogic {

    private static final String TAG = "StatLogic";

    /**
     * Logged by isInit whenever a guarded call arrives before init or after destory.
     */
    private static final String LOG_MSG_NOT_INIT = "SDK not init, please invoke init function first";

    /**
     * Data report implement
     */
    DataReportImpl mDataReportImpl;

    /**
     * Data compose implement
     */
    DataComposeImpl mDataComposeImpl;

    /**
     * Data config implement
     */
    DataConfigImpl mDataConfigImpl;

    /**
     * Protected, so non-subclass code outside this package gets an instance from StatSDK.create.
     */
    protected StatLogic() {
    }

    @Override
    public void setLogInfo(boolean isOpenLog, int logLevel) {
        Logger.d(TAG, "StatLogic | setLogInfo");

        // The Java logger and the native side are set from the same arguments. The native call
        // gets the level minus one, so a level of 3 reaches it as 2. There is no init check, so
        // this works before init.
        Logger.setLogLevel(logLevel);
        Logger.setLogCommonDir(SDKConstant.Path.LOG_DEFALUT_PATH);
        Logger.setLogable(isOpenLog);
        Logger.setLogCatable(isOpenLog);
        EdataJniUtils.initLogInfo(isOpenLog, SDKConstant.Path.LOG_DEFALUT_PATH, logLevel - 1);
    }

    @Override
    public void init(Context context, String appKey, String exAppKey) {
        // Delegates with library loading switched on.
        this.init(context, appKey, exAppKey, true);
    }

    @Override
    public void init(Context context, String appKey, String exAppKey, boolean isAutoLoadLibrary) {
        Logger.i(TAG, "StatLogic | init" + " isAutoLoadLibrary=" + isAutoLoadLibrary);
        // When this is false, the three native libraries are not loaded here, and loading them is
        // left to the caller.
        if (isAutoLoadLibrary) {
            Logger.d(TAG, "load libstatcore.so");
            System.loadLibrary("nability");
            System.loadLibrary("dbhelper");
            System.loadLibrary("statcore");
        }
        // The database directory is created before the native init receives the same path.
        EdataTools.createDbPath(SDKConstant.Path.DB_DEFALUT_PATH);
        EdataJniUtils.init(SDKConstant.Path.DB_DEFALUT_PATH);

        mDataConfigImpl = new DataConfigImpl(this, context);
        mDataComposeImpl = new DataComposeImpl(this, context, appKey, exAppKey);
        // On a second init, the previous report helper is cancelled before it is replaced rather
        // than simply dropped.
        if (mDataReportImpl != null) {
            mDataReportImpl.cancel();
        }
        mDataReportImpl = new DataReportImpl(this, context);

        // Starts reporting at the default interval; setParam("intervals", n) later calls the same
        // init with the caller's value.
        mDataReportImpl.init(SDKConstant.SDKConfig.REPORT_INTERVAL);
        /* init log */
        setLogInfo(true, 3);
        // Logging has just been set on at level 3, replacing any setLogInfo choice made before
        // init. After that, the process-wide uncaught exception handler is installed.
        initAutoExceptionHandler();
    }

    @Override
    public void destory() {
        Logger.i(TAG, "StatLogic | destory");
        // Cancels and clears only when all three helpers exist. Afterwards isInit is false, so
        // every guarded call becomes a warned no-op until init runs again.
        if (isInit()) {
            mDataReportImpl.cancel();
            mDataConfigImpl = null;
            mDataComposeImpl = null;
            mDataReportImpl = null;
        }
    }

    @Override
    public void setParam(String key, String value) {
        Logger.d(TAG, "StatLogic | setParam key=" + key);
        if (isInit()) {
            // These keys match the short keys the base info bean packs. Only the user id is
            // encrypted before it is stored; the others are stored as given, and unrecognised keys
            // are ignored.
            if ("UID".equals(key)) {
                mDataConfigImpl.setUid(SecurityEncrypt.getInstance().encrypt(value));
            } else if ("AN".equals(key)) {
                mDataConfigImpl.setAppName(value);
            } else if ("AVN".equals(key)) {
                mDataConfigImpl.setAppVersionName(value);
            } else if ("AVC".equals(key)) {
                mDataConfigImpl.setAppVersionNumber(value);
            } else if ("CI".equals(key)) {
                mDataConfigImpl.setChannleId(value);
            } else if ("IT".equals(key)) {
                mDataConfigImpl.setIt(value);
            } else if ("serverurl".equals(key)) {
                Logger.d(TAG, "The method does not exist");
            }

        }

    }

    @Override
    public void setParam(String key, int value) {
        Logger.d(TAG, "StatLogic | setParam key=" + key);
        if (isInit()) {
            // "intervals" re-runs the report helper's init with the given value. "COMMAND_PARAM"
            // acts only for 1, calling reportStart; any other value or key does nothing.
            if ("intervals".equals(key)) {
                mDataReportImpl.init(value);
            } else if ("COMMAND_PARAM".equals(key)) {
                if (value == 1) {
                    mDataReportImpl.reportStart();
                }
            }
        }
    }

    @Override
    public void setAutoErrorReportEnable(boolean isOpen) {
        Logger.i(TAG, "StatLogic | setAutoErrorReportEnable : " + isOpen);
        if (isInit()) {
            mDataConfigImpl.setOpenAutoErrorReport(isOpen);
        }
    }

    @Override
    public void setWifiReportDataEnable(boolean isOpen) {
        Logger.i(TAG, "StatLogic | setWifiReportDataEnable : " + isOpen);
        if (isInit()) {
            mDataConfigImpl.setOpenWifiDataReport(isOpen);
        }
    }

    @Override
    public String getSDKVersion() {
        return SDKConstant.SDKConfig.SDK_VERSION;
    }

    /* (non-Javadoc)
     * @see com.huawei.edata.api.IStatLogic#setDebugMode(boolean)
     */
    @Override
    public void setDebugMode(boolean isDebug) {
        Logger.i(TAG, "StatLogic | setDebugMode : " + isDebug);
        // Writes a static field, so it changes the server address for every instance. It is not
        // guarded by isInit and works before init.
        if (isDebug) {
            SDKConstant.SDKConfig.SERVER_URL = SDKConstant.SDKConfig.TEST_SERVER_URL;
        } else {
            SDKConstant.SDKConfig.SERVER_URL = SDKConstant.SDKConfig.PUBLISH_SERVER_URL;
        }
    }

    @Override
    public void startPage(String name) {
        Logger.i(TAG, "StatLogic | startPage : " + name);
        if (isInit()) {
            // Records the page name, a formatted start time and the entry time in milliseconds. A
            // second startPage without stopPage overwrites all three.
            mDataConfigImpl.setCurrentPageName(name);
            mDataConfigImpl.setStartPageTime(EdataTools.getCurrentTime());
            mDataConfigImpl.setFirstInPageTime(System.currentTimeMillis());
        }
    }

    @Override
    public void stopPage() {
        Logger.i(TAG, "StatLogic | stopPage");
        if (isInit()) {
            // The run record is packed with the current time in milliseconds and cached under the
            // run-info type. Only after that does the current page become the last page name.
            String cache = mDataComposeImpl.packRunInfo(System.currentTimeMillis());
            EdataJniUtils.reportCache(SDKConstant.InvokeName.RUNINFO, cache);

            /* last page end */
            mDataConfigImpl.setLastPageName(mDataConfigImpl.getCurrentPageName());
        }
    }

    @Override
    public void onEvent(String eventId) {
        Logger.i(TAG, "StatLogic | onEvent : " + eventId);
        if (isInit()) {
            // With no label or extras, both are passed to the composer as null.
            String json = mDataComposeImpl.packEventInfo(eventId, null, null);
            EdataJniUtils.reportCache(SDKConstant.InvokeName.EVENT, json);
        }
    }

    @Override
    public void onEvent(String eventId, String label) {
        Logger.i(TAG, "StatLogic | onEvent eventId=" + eventId + ",label=" + label);
        if (isInit()) {
            String json = mDataComposeImpl.packEventInfo(eventId, label, null);
            EdataJniUtils.reportCache(SDKConstant.InvokeName.EVENT, json);
        }
    }

    @Override
    public void onEvent(String eventId, String label, HashMap<String, String> cx) {
        Logger.i(TAG, "StatLogic | onEvent eventId=" + eventId + ",label=" + label + ",cx=" + cx);
        if (isInit()) {
            String json = mDataComposeImpl.packEventInfo(eventId, label, cx);
            EdataJniUtils.reportCache(SDKConstant.InvokeName.EVENT, json);
        }
    }

    @Override
    public void sendFeedback(String content, String age, String gender) {
        Logger.d(TAG, "StatLogic | sendFeedback content=" + content + ",age=" + age + ",gender=" + gender);
        if (isInit()) {
            // Content, age and gender are passed in that order, and the result is cached under the
            // reply-info type.
            String replyInfo = mDataComposeImpl.packReplyInfo(content, age, gender, null);
            EdataJniUtils.reportCache(SDKConstant.InvokeName.REPLYINFO, replyInfo);
        }
    }

    @Override
    public void sendFeedback(String content, String age, String gender, HashMap<String, String> cx) {
        Logger.d(TAG, "StatLogic | sendFeedback content=" + content + ",age=" + age + ",gender=" + gender + ",cx="
                + cx);
        if (isInit()) {
            String replyInfo = mDataComposeImpl.packReplyInfo(content, age, gender, cx);
            EdataJniUtils.reportCache(SDKConstant.InvokeName.REPLYINFO, replyInfo);
        }
    }

    @Override
    public void onError(String exceptionInfo) {
        Logger.d(TAG, "StatLogic | onError : " + exceptionInfo);
        if (isInit()) {
            // Same pattern as events: pack first, then cache under the error-info type.
            String json = mDataComposeImpl.packErrorInfo(exceptionInfo, null);
            EdataJniUtils.reportCache(SDKConstant.InvokeName.ERRORINFO, json);
        }
    }

    @Override
    public void onError(String exceptionInfo, HashMap<String, String> cx) {
        Logger.d(TAG, "StatLogic | onError errorDetail=" + exceptionInfo + ",cx=" + cx);
        if (isInit()) {
            String json = mDataComposeImpl.packErrorInfo(exceptionInfo, cx);
            EdataJniUtils.reportCache(SDKConstant.InvokeName.ERRORINFO, json);
        }
    }

    /**
     * Returns null before init or after destory, so a caller can receive null.
     */
    public DataConfigImpl getConfigImpl() {
        return this.mDataConfigImpl;
    }

    public DataComposeImpl getComposeImpl() {
        return this.mDataComposeImpl;
    }

    private void initAutoExceptionHandler() {
        // The handler receives this instance. Setting it as the default replaces any default
        // handler set earlier for threads that have no handler of their own.
        Thread.UncaughtExceptionHandler ueh = new EdataSdkUncaughtExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(ueh);
    }

    /**
     * check Sdk whether is ready.
     * 
     * @return true if the sdk has been initialized
     */
    private boolean isInit() {
        // Ready only when all three helpers are non-null; if any one is missing, the warning is
        // logged and false is returned.
        boolean isReady = true;

        if (mDataComposeImpl == null || mDataConfigImpl == null || mDataReportImpl == null) {
            Logger.w(TAG, LOG_MSG_NOT_INIT);
            isReady = false;
        }

        return isReady;

    }

}
