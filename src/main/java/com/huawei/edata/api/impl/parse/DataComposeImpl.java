/*
 * Turns the shared configuration and device facts into packed report strings, with one method per
 * record kind: run, event, error, base info and reply. Each method builds a fresh bean and fills a
 * common header of time, IP, pid, uid, session id, SDK version, app key, app version number and
 * device id. It then adds its own fields and returns the bean's pack() output. Config values are
 * read from StatLogic's DataConfigImpl at call time, so setters called before a pack change what
 * that record carries. The extra app key and caller maps are added only when present.
 */
package com.huawei.edata.api.impl.parse;

import android.content.Context;
import android.util.Log;

import com.huawei.edata.api.bean.BaseInfoBean;
import com.huawei.edata.api.bean.ErrorInfoBean;
import com.huawei.edata.api.bean.EventInfoBean;
import com.huawei.edata.api.bean.ReplyInfoBean;
import com.huawei.edata.api.bean.RunInfoBean;
import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;

import java.util.HashMap;

public class DataComposeImpl extends BaseImpl {
    /**
     * Both keys are fixed at construction; if mExAppKey is null, no record gets an extra app key.
     */
    private String mAppKey;
    private String mExAppKey;

    public DataComposeImpl(StatLogic statLogic, Context context, String appKey, String exAppKey) {
        super(statLogic, context);
        this.mAppKey = appKey;
        this.mExAppKey = exAppKey;
    }

    /**
     * time is the moment the page stay ends, in the same units as the stored firstInPageTime.
     */
    public String packRunInfo(long time) {
        Log.d("packRunInfo", "packRunInfo begin!");
        RunInfoBean runInfoBean = new RunInfoBean();
        // The run record's time is the stored start-page time string, not the current time that
        // the other packers use.
        runInfoBean.setTime(mStatLogic.getConfigImpl().getStartPageTime());
        runInfoBean.setIp(EdataTools.getIpAddress());
        // Pid is the constant 1 in every record kind.
        runInfoBean.setPid(1);
        runInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        runInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        runInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        runInfoBean.setAppKey(mAppKey);
        runInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
        runInfoBean.setPageName(mStatLogic.getConfigImpl().getCurrentPageName());
        // Stay time is the difference as a string: time 15000 with firstInPageTime 12000 gives
        // "3000". If firstInPageTime was never set it is still 0, and the whole time value is
        // sent.
        runInfoBean.setPageStayTime(String.valueOf(time - mStatLogic.getConfigImpl().getFirstInPageTime()));
        runInfoBean.setDeviceId(EdataTools.getImei(mContext));
        // The from-page name is whatever was last stored with setLastPageName, read unchanged.
        runInfoBean.setFromPageName(mStatLogic.getConfigImpl().getLastPageName());
        runInfoBean.setNetType(EdataTools.getNetType(mContext));
        if (mExAppKey != null) {
            runInfoBean.setExAppKey(mExAppKey);
        }
        return runInfoBean.pack();
    }

    /**
     * lable and map are optional, while eventID goes into the event name without a null check.
     */
    public String packEventInfo(String eventID, String lable, HashMap<String, String> map) {
        Log.d("packEventInfo", "packEventInfo begin!");
        EventInfoBean eventInfoBean = new EventInfoBean();
        eventInfoBean.setTime(EdataTools.getCurrentTime());
        eventInfoBean.setIp(EdataTools.getIpAddress());
        eventInfoBean.setPid(1);
        eventInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        eventInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        eventInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        eventInfoBean.setAppKey(mAppKey);
        eventInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
        eventInfoBean.setEventName(eventID);
        eventInfoBean.setDeviceId(EdataTools.getImei(mContext));
        eventInfoBean.setNetType(EdataTools.getNetType(mContext));
        if (lable != null) {
            eventInfoBean.setEventLabel(lable);
        }
        if (mExAppKey != null) {
            eventInfoBean.setExAppKey(mExAppKey);
        }
        // An empty map is treated like null, so setCx is never called with zero entries.
        if (map != null && map.size() > 0) {
            eventInfoBean.setCx(map);
        }

        return eventInfoBean.pack();
    }

    /**
     * Unlike run and event records, error records carry no network type.
     */
    public String packErrorInfo(String error, HashMap<String, String> map) {
        Log.d("packErrorInfo", "packErrorInfo begin!");
        ErrorInfoBean errorInfoBean = new ErrorInfoBean();
        errorInfoBean.setTime(EdataTools.getCurrentTime());
        errorInfoBean.setIp(EdataTools.getIpAddress());
        errorInfoBean.setPid(1);
        errorInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        errorInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        errorInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        errorInfoBean.setAppKey(mAppKey);
        errorInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
        errorInfoBean.setErrorDetail(error);
        errorInfoBean.setDeviceId(EdataTools.getImei(mContext));
        if (mExAppKey != null) {
            errorInfoBean.setExAppKey(mExAppKey);
        }
        // Same rule as the other packers: the map is added only when it has at least one entry.
        if (map != null && map.size() > 0) {
            errorInfoBean.setCx(map);
        }

        return errorInfoBean.pack();
    }

    /**
     * Adds the device description (IMSI, MAC, product, model, OS, screen size and metrics) on top
     * of the header. ReportTask calls this only while DataConfigImpl's isReportBaseInfo flag is
     * false.
     */
    public String packBaseInfo() {
        BaseInfoBean baseInfoBean = new BaseInfoBean();
        baseInfoBean.setTime(EdataTools.getCurrentTime());
        baseInfoBean.setIp(EdataTools.getIpAddress());
        baseInfoBean.setPid(1);
        baseInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        baseInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        baseInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        baseInfoBean.setAppKey(mAppKey);
        baseInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
        baseInfoBean.setAppName(mStatLogic.getConfigImpl().getAppName());
        baseInfoBean.setAppVersionName(mStatLogic.getConfigImpl().getAppVersionName());
        baseInfoBean.setDeviceId(EdataTools.getImei(mContext));
        baseInfoBean.setImsi(EdataTools.getImsi(mContext));
        baseInfoBean.setMac(EdataTools.getMacAddress(mContext));
        baseInfoBean.setDeviceDetail(EdataTools.getMobileProduct());
        baseInfoBean.setDeviceMaker(EdataTools.getPhoneModel());
        baseInfoBean.setOsVersion(EdataTools.getOsVersion());
        baseInfoBean.setNetType(EdataTools.getNetType(mContext));
        baseInfoBean.setChannleId(mStatLogic.getConfigImpl().getChannleId());
        baseInfoBean.setScreenWeith(EdataTools.getWeith(mContext));
        baseInfoBean.setScreenHeight(EdataTools.getHeight(mContext));
        baseInfoBean.setScreenMetrics(EdataTools.getMetrics(mContext));
        // The value stored through DataConfigImpl.setIt, passed through unchanged.
        baseInfoBean.setIt(mStatLogic.getConfigImpl().getIt());
        if (mExAppKey != null) {
            baseInfoBean.setExAppKey(mExAppKey);
        }
        return baseInfoBean.pack();
    }

    /**
     * content goes to setUc, and age and sex are passed through as given, null included.
     */
    public String packReplyInfo(String content, String age, String sex, HashMap<String, String> map) {
        Log.d("packReplyInfo", "packReplyInfo begin!");
        ReplyInfoBean replyInfoBean = new ReplyInfoBean();
        replyInfoBean.setTime(EdataTools.getCurrentTime());
        replyInfoBean.setIp(EdataTools.getIpAddress());
        replyInfoBean.setPid(1);
        replyInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        replyInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        replyInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        replyInfoBean.setAppKey(mAppKey);
        replyInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
        replyInfoBean.setAge(age);
        replyInfoBean.setSex(sex);
        replyInfoBean.setUc(content);
        replyInfoBean.setDeviceId(EdataTools.getImei(mContext));
        if (mExAppKey != null) {
            replyInfoBean.setExAppKey(mExAppKey);
        }
        if (map != null && map.size() > 0) {
            replyInfoBean.setCx(map);
        }

        return replyInfoBean.pack();
    }

}
