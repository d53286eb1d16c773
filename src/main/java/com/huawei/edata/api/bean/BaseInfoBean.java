/*
 * Holds device and app identity data for one report and flattens it into a single string through
 * the inherited putElement and packElement steps. Setters fill the device fields here, while the
 * shared fields such as time, session and app key come from the base bean's getters. The bean is
 * used only through pack; parse accepts a string but does nothing with it.
 */
package com.huawei.edata.api.bean;

/**
 * Base information bean class for application.
 * 
 */
public class BaseInfoBean extends BaseBean {

    /**
     * Returned by getTag to the base class.
     */
    private static final String TAG = "BaseInfoBean";

    /**
     * OS version
     */
    public String osVersion;

    /**
     * IMSI：International Mobile Subscriber Identity
     */
    public String imsi;

    /**
     * Mac address
     */
    public String mac;

    /**
     * Device detail information
     */
    public String deviceDetail;

    /**
     * Device maker
     */
    public String deviceMaker;

    /**
     * Screen weith
     */
    public int screenWeith;

    /**
     * Screen height
     */
    public int screenHeight;

    /**
     * Screen metrics
     */
    public int screenMetrics;

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceDetail() {
        return deviceDetail;
    }

    public void setDeviceDetail(String deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public String getDeviceMaker() {
        return deviceMaker;
    }

    public void setDeviceMaker(String deviceMaker) {
        this.deviceMaker = deviceMaker;
    }

    public int getScreenWeith() {
        return screenWeith;
    }

    public void setScreenWeith(int screenWeith) {
        this.screenWeith = screenWeith;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenMetrics() {
        return screenMetrics;
    }

    public void setScreenMetrics(int screenMetrics) {
        this.screenMetrics = screenMetrics;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public String pack() {
        // Fields are added in this fixed order under short keys, mixing inherited values (T, IP,
        // PID, UID, SID, SDKV, AK, AN, AVN, AVC, DID, NT, CI, IT, EAK) with this bean's device
        // values. The result is whatever packElement builds from these calls.
        putElement("T", getTime());
        putElement("IP", getIp());
        // The int pid is turned into text here, so a pid that was never set stays 0 and is sent as
        // "0".
        putElement("PID", String.valueOf(getPid()));
        putElement("UID", getUid());
        putElement("SID", getSid());
        putElement("SDKV", getSdkVersion());
        putElement("AK", getAppKey());
        putElement("AN", getAppName());
        putElement("AVN", getAppVersionName());
        putElement("AVC", getAppVersionNumber());
        putElement("DID", getDeviceId());
        putElement("IMSI", getImsi());
        putElement("MAC", getMac());
        putElement("DD", getDeviceDetail());
        putElement("MF", getDeviceMaker());
        putElement("OSV", getOsVersion());
        putElement("NT", getNetType());
        putElement("CI", getChannleId());
        // The three screen ints are converted the same way, so a bean whose screen size was never
        // set reports SW, SH and SD each as "0".
        putElement("SW", String.valueOf(getScreenWeith()));
        putElement("SH", String.valueOf(getScreenHeight()));
        putElement("SD", String.valueOf(getScreenMetrics()));
        putElement("IT", getIt());
        putElement("EAK", getExAppKey());
        return packElement();
    }

    /**
     * Does nothing, so this bean can be written out but not read back from a string.
     */
    @Override
    public void parse(String strInfo) {

    }

}
