/*
 * Carries one error report: the shared report fields, the error detail text and any caller extras,
 * all flattened into one string by pack.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;

import java.util.Iterator;
import java.util.Map;

/**
 * Error information bean class for application.
 * 
 */
public class ErrorInfoBean extends BaseBean {

    private static final String TAG = "ErrorInfoBean";

    /**
     * error detail information
     */
    private String errorDetail;

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    @Override
    protected String getTag() {
        return TAG;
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
        // The error text goes under key EC; unlike the base info bean, no device or screen fields
        // are sent.
        putElement("EC", getErrorDetail());
        putElement("DID", getDeviceId());
        putElement("EAK", getExAppKey());
        // Extras are optional, and a null or empty map adds nothing. Otherwise each entry is added
        // after the fixed fields under the caller's own key, in the map's iteration order, which a
        // HashMap does not fix.
        if (null != cx && cx.size() > 0) {
            Logger.d(TAG, "null != cx");
            Iterator<Map.Entry<String, String>> it = cx.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                putElement(key, value);
            }
        }
        return packElement();
    }

    @Override
    public void parse(String strInfo) {

    }

}
