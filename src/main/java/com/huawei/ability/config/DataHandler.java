package com.huawei.ability.config;

import com.huawei.ability.download.DownLoadTaskInfo;
import com.huawei.ability.model.BasicInfo;

import java.util.Vector;

/**
 * Client settings shared by the library, and the base of the server data handlers.
 */
public class DataHandler {

    /** server base url, without a trailing '/' */
    public static String serverAddress = "http://127.0.0.1:8080";

    public static String userAgent = "Profile/MIDP-2.0 Configuration/CLDC-1.1";
    public static String ua = "";
    public static String language = "en";
    public static String langFa = "fa";

    /** language codes shipped under /language/, index 0 the default */
    public static Vector languageResourece = new Vector();
    /**
     * Index into languageResourece; 0 is "en".
     */
    public static int languageID = 0;

    public static String tempPrefix = "temp_";
    /** download directory url, ending in '/' */
    public static String downloadPath = "file:///E:/IDMAPPS/download/";
    /** timed downloads run from downloadStartTime to downloadOverTime, in HHMM */
    public static int downloadStartTime = 200;
    /**
     * With 200 and 600, timed downloads run from 02:00 to 06:00.
     */
    public static int downloadOverTime = 600;
    public static boolean isNeedPlay = false;
    public static DownLoadTaskInfo playInfo = null;
    /**
     * -1 while no task is set.
     */
    public static int downAndPlayTaskID = -1;
    public static boolean isOnline = true;

    public static BasicInfo basicInfo = new BasicInfo();
    public static String pathPrefixRead = "file:///";
    public static String pathPrefixWrite = "file:///";
    public static String workDirWrite = "file:///";
    public static String playMusicName = "";

    static {
        // language and langFa are declared above this block, so both are set here: "en" at index
        // 0, "fa" at 1.
        languageResourece.addElement(language);
        languageResourece.addElement(langFa);
    }

    protected DataHandler() {
    }

    /**
     * Uses basicInfo.language, not the static language field.
     */
    public static String addLang(int type) {
        return "&lang=" + basicInfo.language;
    }

    /**
     * The id is written as a decimal, e.g. 5 gives "&sid=5".
     */
    public static String addSid(int sid) {
        return "&sid=" + sid;
    }
}
