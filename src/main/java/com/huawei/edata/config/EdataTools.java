/*
 * Static helpers that read device identity, network state, build fields and screen metrics from
 * the given Context or the platform. Each call reads fresh values and keeps no state. Identity
 * getters that hit a SecurityException fall back to the Android ID or to an empty string; other
 * exceptions propagate to the caller.
 */
package com.huawei.edata.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and environment helpers for edata sdk.
 *
 */
public class EdataTools {

    public static void createDbPath(String path) {
        new File(path).mkdirs();
    }

    public static String getCurrentTime() {
        // Fourteen digits with no separators, from year down to seconds, in the device's default
        // time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
    }

    public static String getSessionID() {
        // A new random UUID on every call, so a caller must keep the value to reuse one session
        // id.
        return UUID.randomUUID().toString();
    }

    /**
     * @return the IMEI, or the Android ID when the app may not read it
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            // Only a SecurityException switches to the Android ID. A null device id is returned as
            // is.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Reads from the application context's Wi-Fi service, not the given context directly.
            return wm.getConnectionInfo().getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIpAddress() {
        try {
            // Walks interfaces and addresses in enumeration order and returns the first
            // non-loopback address that is 4 bytes long (IPv4). IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during enumeration, including a null list, gives an empty string, the
            // same as finding no address.
            return "";
        }
        return "";
    }

    /**
     * @return "wifi", "mobile", or "" when there is no network
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getMobileProduct() {
        return Build.PRODUCT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getWeith(Context context) {
        // Pixels from the current resources' display metrics, so the value follows the current
        // configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getMetrics(Context context) {
        // Returns the density in dpi, not a scale factor.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null when no network is active; both callers check for this.
        return cm.getActiveNetworkInfo();
    }
}
