package com.huawei.edata.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Interface class for edata sdk.
 * 
 */
public interface IStatLogic {

    /**
     * Log control.
     *
     * @param isOpenLog whether need to save log info
     * @param logLevel log level
     */
    void setLogInfo(boolean isOpenLog, int logLevel);

    /**
     * init for edata sdk. This method muse been invoked first
     *
     * @param context Context
     * @param appKey Application ID
     * @param exAppKey Application ID of partner
     */
    void init(Context context, String appKey, String exAppKey);

    /**
     * init for edata sdk. This method muse been invoked first
     *
     * @param context Context
     * @param appKey Application ID
     * @param exAppKey Application ID of partner
     * @param isAutoLoadLibrary is auto load library
     */
    void init(Context context, String appKey, String exAppKey, boolean isAutoLoadLibrary);

    /**
     * kill sdk. This method muse been invoked at the end
     *
     */
    void destory();

    /**
     * Run time control for SDK
     * 
     * @param key key for sdk
     * @param value value for sdk
     */
    void setParam(String key, String value);

    /**
     * Run time control for SDK
     * 
     * @param key key for sdk
     * @param value value for sdk
     */
    void setParam(String key, int value);

    /**
     * set Auto Error Report Enable
     * 
     * @param isOpen true for open
     */
    void setAutoErrorReportEnable(boolean isOpen);

    /**
     * SDK version
     * 
     * @return SDK version
     */
    String getSDKVersion();

    /** Start page
     * 
     * @param name page name
     */
    void startPage(String name);

    /** Stop page 
     * 
     */
    void stopPage();

    /**
     * Report the specified event to the server
     * 
     * @param eventId the id of event
     */
    void onEvent(String eventId);

    /**
     * Report the specified event to the server.
     *
     * @param eventId the id of event
     * @param label the label of event
     */
    void onEvent(String eventId, String label);

    /**
     * report the specified event to the server
     * 
     * @param eventId the id of event
     * @param label the label of event
     * @param cx extension bean
     */
    void onEvent(String eventId, String label, HashMap<String, String> cx);

    /**
     * When the app was abnormal, use this method to report the exception info to server
     * 
     * @param exception The exception details
     */
    void onError(String exception);

    /**
     * When the app was abnormal, use this method to report the exception info to server
     * 
     * @param exception The exception details
     * @param cx extension bean
     */
    void onError(String exception, HashMap<String, String> cx);

    /**
     * feed back information to server
     * @param content feedback content
     * @param age age
     * @param gender gender
     */
    void sendFeedback(String content, String age, String gender);

    /**
     * feed back information to server
     * 
     * @param content feedback content
     * @param age age
     * @param gender gender
     * @param cx extension bean
     */
    void sendFeedback(String content, String age, String gender, HashMap<String, String> cx);

    /**
     * set for wifi report data enable
     * @param isOpen true for open
     */
    public void setWifiReportDataEnable(boolean isOpen);

    /**
     * set for sdk debug mode
     * @param isDebug true for debug mode
     */
    void setDebugMode(boolean isDebug);

}
