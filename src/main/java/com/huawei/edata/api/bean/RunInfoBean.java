/*
 * Carries one page-visit report: the current page, the page it came from, how long it stayed and
 * the shared report fields. Unlike the event, error and reply beans, it takes no caller extras.
 */
package com.huawei.edata.api.bean;

/**
 * Running information bean class for application.
 * 
 */
public class RunInfoBean extends BaseBean {

    private static final String TAG = "RunInfoBean";

    /**
     * current page name
     */
    private String pageName;

    /**
     * stay time for the page
     */
    private String pageStayTime;

    /**
     * previous page name
     */
    private String fromPageName;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageStayTime() {
        return pageStayTime;
    }

    public void setPageStayTime(String pageStayTime) {
        this.pageStayTime = pageStayTime;
    }

    public String getFromPageName() {
        return fromPageName;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    @Override
    public String pack() {
        putElement("T", getTime());
        putElement("IP", getIp());
        putElement("PID", String.valueOf(getPid()));
        putElement("UID", getUid());
        putElement("SID", getSid());
        putElement("SDKV", getSdkVersion());
        putElement("AK", getAppKey());
        putElement("AVC", getAppVersionNumber());
        putElement("PN", getPageName());
        // The stay time is stored and sent as a String, so whatever text its setter received is
        // passed on unchanged. PSD sits between PN and DID, and the source page goes under FPN.
        putElement("PSD", getPageStayTime());
        putElement("DID", getDeviceId());
        putElement("FPN", getFromPageName());
        putElement("NT", getNetType());
        putElement("EAK", getExAppKey());
        return packElement();
    }

    /**
     * Empty; pack is the only direction this bean supports.
     */
    @Override
    public void parse(String strInfo) {

    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
