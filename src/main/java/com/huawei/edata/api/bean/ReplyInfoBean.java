/*
 * Carries one feedback report: the user's content, age and sex as given, the shared report fields
 * and any caller extras, packed into one string. Age is kept as a String, so no numeric check is
 * made here.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;

import java.util.Iterator;
import java.util.Map;

/**
 * Reply information bean class for application.
 * 
 */
public class ReplyInfoBean extends BaseBean {

    private static final String TAG = "ReplyInfoBean";

    /**
     * user's age
     */
    private String age;

    /**
     * user's sex
     */
    private String sex;

    /**
     * user's reply content
     */
    private String uc;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUc() {
        return uc;
    }

    public void setUc(String uc) {
        this.uc = uc;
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
        // The feedback values go under the keys Age, Sex and UC, placed before DID and EAK.
        putElement("Age", getAge());
        putElement("Sex", getSex());
        putElement("UC", getUc());
        putElement("DID", getDeviceId());
        putElement("EAK", getExAppKey());
        // As in the event and error beans, null or empty extras add nothing. Otherwise each entry
        // is added last under the caller's key, in HashMap order.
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
     * Left empty; pack is the only direction this bean supports.
     */
    @Override
    public void parse(String strInfo) {

    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
