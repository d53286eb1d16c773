/*
 * Resolves the app version string once and caches it, with a non-empty override from setVersion
 * taking precedence.
 */
package com.cysaza.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Provides the application version
 */
public class AppVersion {

   private static String versionOverride = null;
   private static String cachedVersion   = null;

   public static void setVersion(String version) {
      versionOverride = version;
   }

   /**
    * Get the application version
    */
   public static synchronized String getVersion() {
      // Checked in order: a non-empty override wins, then the cached value, then a package-manager
      // lookup whose result is cached. Because loadVersion returns "Unknown" on failure, that
      // fallback is cached too and never retried.
      if (!TextUtils.isEmpty(versionOverride)) {
         return versionOverride;
      } else if (!TextUtils.isEmpty(cachedVersion)) {
         return cachedVersion;
      } else {
         cachedVersion = loadVersion();
         return cachedVersion;
      }
   }

   /**
    * Prefers versionName; if it is null and versionCode is nonzero, returns the code as text, e.g.
    * 42 gives "42". Any throwable, including one from a missing AgentContext, is logged and yields
    * "Unknown".
    */
   private static String loadVersion() {
      try {
         AgentContext ctx = AgentContext.getInstance();
         Context context = ctx.getContext();
         PackageManager pm = context.getPackageManager();
         PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);

         if (pInfo.versionName != null) {
            return pInfo.versionName;
         } else {
            if (pInfo.versionCode != 0) {
               return Integer.toString(pInfo.versionCode);
            }
         }
      } catch (Throwable t) {
         AgentLog.log(Log.ERROR, TAG, "", t);
      }

      return "Unknown";
   }

   private static final String TAG = AppVersion.class.getSimpleName();
}
