/*
 * Carries one event report: the event name, an optional label, the shared report fields and any
 * caller extras, flattened into one string by pack.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;

import java.util.Iterator;
import java.util.Map;

/**
 * Event information bean class for application.
 * 
 */
public class EventInfoBean extends BaseBean {

    private static final String TAG = "EventInfoBean";

    /**
     * Event name
     */
    private String eventName;

    /**
     * Event label
     */
    private String eventLabel;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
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
        // The name and label go under EN and EL. A label left null is still passed to putElement,
        // so how it appears depends on that method.
        putElement("EN", getEventName());
        putElement("DID", getDeviceId());
        putElement("NT", getNetType());
        putElement("EAK", getExAppKey());
        putElement("EL", getEventLabel());

        // A null or empty extras map adds nothing. Otherwise every entry follows the fixed keys
        // under its own key, in HashMap iteration order, which is not fixed.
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

    /**
     * Parsing is a no-op; this bean is only packed.
     */
    @Override
    public void parse(String strInfo) {

    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
