/*
 * Base for statistics records. It holds the fields common to every record as plain properties, a
 * custom key-value map for subclasses, and a JSONObject that putElement fills and packElement
 * turns into text. Subclasses supply pack, parse and the tag used when logging. The common fields
 * are not copied into the JSON automatically; only what goes through putElement appears in
 * packElement's output.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base bean class: the fields every record has, packed as a flat JSON object.
 *
 */
public abstract class BaseBean {

    /**
     * Each String field starts null and pid starts at 0 until its setter runs.
     */
    private String time;
    private String ip;
    private int pid;
    private String uid;
    private String sid;
    private String sdkVersion;
    private String appKey;
    private String appVersionNumber;
    private String deviceId;
    private String netType;
    private String exAppKey;
    private String appName;
    private String appVersionName;
    private String channleId;
    private String it;

    /**
     * custom key-values of the record
     */
    protected HashMap<String, String> cx;

    /**
     * One JSON object per bean accumulates every element put; putting a key again replaces its
     * earlier value.
     */
    private final JSONObject mElement = new JSONObject();

    public abstract String pack();

    public abstract void parse(String strInfo);

    protected abstract String getTag();

    /**
     * Put an element; a null value leaves the key out.
     */
    public void putElement(String key, String value) {
        try {
            // A JSONException from put is logged as a warning under the subclass's tag and that
            // element is skipped, so packing goes on without it.
            mElement.put(key, value);
        } catch (JSONException e) {
            Logger.w(getTag(), "putElement failed, key=" + key);
        }
    }

    public String packElement() {
        // The object is not cleared, so repeated calls return everything put so far.
        return mElement.toString();
    }

    public void setCx(HashMap<String, String> cx) {
        // The given map itself is stored, so later changes by the caller show in the record.
        this.cx = cx;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersionNumber() {
        return appVersionNumber;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getExAppKey() {
        return exAppKey;
    }

    public void setExAppKey(String exAppKey) {
        this.exAppKey = exAppKey;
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

    public String getChannleId() {
        return channleId;
    }

    public void setChannleId(String channleId) {
        this.channleId = channleId;
    }

    public String getIt() {
        return it;
    }

    public void setIt(String it) {
        this.it = it;
    }
}
