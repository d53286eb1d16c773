/*
 * Holds the mutable settings and page-tracking state that the packers and the report task read
 * when they build and send records. Callers write the page timing fields as pages change, and
 * DataComposeImpl.packRunInfo reads them. The identity fields (uid, app name and versions,
 * channel, session) feed every packed record. A free-form key/value store sits in a HashMap
 * guarded by its own lock, while every other field is a plain read and write. The uid is filled
 * lazily from the device IMEI on first read unless a caller has set one.
 */
package com.huawei.edata.api.impl.config;

import android.content.Context;

import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.config.EdataTools;

import java.util.HashMap;
import java.util.Map;

public class DataConfigImpl extends BaseImpl {
    /**
     * Touched only inside synchronized (lock) blocks in set and get.
     */
    private Map<String, String> mConfigMap = new HashMap<String, String>();
    private final Object lock = new Object();

    /**
     * packRunInfo subtracts this from the caller's timestamp to get page stay time; it stays 0
     * until set.
     */
    private long firstInPageTime;
    private String startPageTime;
    private String currentPageName;
    private String lastPageName;
    /**
     * Starts false; ReportTask sets it true after handing off the base-info record, so later runs
     * skip packing it again.
     */
    private boolean isReportBaseInfo;
    /**
     * Both report switches start enabled; with isOpenWifiDataReport true, ReportTask calls
     * reportStart only on a wifi connection.
     */
    private boolean isOpenAutoErrorReport = true;
    private boolean isOpenWifiDataReport = true;

    private String uid;
    private String appName;
    private String appVersionName;
    private String appVersionNumber;
    private String channleId;
    private String baseInfoTag;
    private String sessionId;

    public DataConfigImpl(StatLogic statLogic, Context context){
        super(statLogic, context);
        // The session id is fixed at construction, and setSessionId is the only way to change it
        // afterwards.
        sessionId = EdataTools.getSessionID();
    }

    public long getFirstInPageTime() {
        return firstInPageTime;
    }
    public void setFirstInPageTime(long firstInPageTime) {
        this.firstInPageTime = firstInPageTime;
    }
    public String getLastPageName() {
        return lastPageName;
    }
    public void setLastPageName(String lastPageName) {
        this.lastPageName = lastPageName;
    }
    public String getCurrentPageName() {
        return currentPageName;
    }
    public void setCurrentPageName(String currentPageName) {
        this.currentPageName = currentPageName;
    }
    public String getStartPageTime() {
        return startPageTime;
    }
    public void setStartPageTime(String startPageTime) {
        this.startPageTime = startPageTime;
    }

    public void set(String key, String value) {
        synchronized (lock){
            mConfigMap.put(key, value);
        }
    }

    /**
     * Returns null for a null key or for a key that was never set, and skips the map lookup
     * entirely for a null key.
     */
    public String get(String key) {
        synchronized (lock){
            String value = null;
            if (key != null && mConfigMap.containsKey(key)) {
                value = mConfigMap.get(key);
            }
            return value;
        }
    }

    public boolean isReportBaseInfo() {
        return isReportBaseInfo;
    }

    public void setReportBaseInfo(boolean isReportBaseInfo) {
        this.isReportBaseInfo = isReportBaseInfo;
    }

    public boolean isOpenAutoErrorReport() {
        return isOpenAutoErrorReport;
    }

    public void setOpenAutoErrorReport(boolean openAutoErrorReport) {
        isOpenAutoErrorReport = openAutoErrorReport;
    }

    public String getUid() {
        // Falls back to the IMEI only while uid is null, so a value from setUid wins; if the
        // lookup itself yields null, the next call tries again.
        if (uid == null){
            uid = EdataTools.getImei(mContext);
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionNumber() {
        return appVersionNumber;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public String getChannleId() {
        return channleId;
    }

    public void setChannleId(String channleId) {
        this.channleId = channleId;
    }

    public String getIt() {
        return baseInfoTag;
    }

    public void setIt(String baseInfoTag) {
        this.baseInfoTag = baseInfoTag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isOpenWifiDataReport() {
        return isOpenWifiDataReport;
    }

    public void setOpenWifiDataReport(boolean openWifiDataReport) {
        isOpenWifiDataReport = openWifiDataReport;
    }

}
