/*
 * Installs and upgrades a plugin SDK APK kept under the app's private "plugin" directory, which
 * has sdk, cache and download subfolders that all use the same file name. init runs its work once
 * per process. It copies the bundled raw "gamesdk" resource into cache, and into sdk when no sdk
 * copy exists yet. Otherwise it reads version properties from an encrypted entry inside each APK
 * and overwrites the sdk copy with the cache or download copy when the version rules favour it.
 * Static state carries results between steps: cacheFileDynamicVersion set by the cache check is
 * read by the later download check, and the buffers and flags record what was replaced.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.aes.AESKEY;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public final class SdkUtils {

    private static final String TAG = SdkUtils.class.getSimpleName();

    /**
     * Set once by the first init call and never reset, so every later init returns at once; the
     * copy and replace helpers also build their file names from it, so it must be assigned before
     * they run.
     */
    private static volatile String sSdk = null;

    /**
     * Path that getSDKFilePath reports; stays null until init chooses the sdk-directory file.
     */
    private static volatile File sSdkFile = null;
    /**
     * Entry path inside an APK that readConfig, readConfigGA and readReportConfig all open and
     * decrypt.
     */
    private static String CONFIGPATH = "res/raw/config.properties"; // 单独的sdk动态版本

    /**
     * Filled only when a cache copy replaces the sdk file, in the form "oldStatic|oldDynamic;
     * newStatic|newDynamic", for example "1.0|2.0.4; 1.0|2.0.5"; the flag below records whether
     * the copy finished.
     */
    public static StringBuffer installPkgBuffer = null;
    public static Boolean isUpdateFromInstallPkgSuccess = false;
    /**
     * Same form as installPkgBuffer, but filled only when a downloaded copy replaces the sdk file.
     */
    public static StringBuffer downloadBuffer = null;
    public static  Boolean isUpdateFromDownloadSuccess = false;

    /**
     * Dynamic version (SdkVersion) of the cache copy, recorded during init's cache step; both
     * download checks compare against it, so they rely on that step having run first.
     */
    public static String cacheFileDynamicVersion = "";//放在缓存中的动态版本

    /**
     * 取插件的基础目录 (app_plugin)
     */
    private static File getPluginBaseDir(Context context) {
        // getDir creates the private "plugin" directory itself; the mkdirs fallback only logs its
        // result, so a failure here shows up later as a failed file write.
        File pluginBaseDir = context.getDir("plugin", Context.MODE_PRIVATE);
        if (!pluginBaseDir.exists()) {
            boolean rst = pluginBaseDir.mkdirs();
            Log.d(TAG, "getPluginBaseDir, mkdirs result:" + rst);
        }

        return pluginBaseDir;
    }

    /**
     * sdk目录 (app_plugin/sdk)
     */
    private static File getSdkDir(Context context) {
        // Holds the active SDK copy whose path is exposed through getSDKFilePath.
        File sdkDir = new File(getPluginBaseDir(context), "sdk");
        if (!sdkDir.exists()) {
            boolean rst = sdkDir.mkdirs();
            Log.d(TAG, "getSdkDir, mkdirs result:" + rst);
        }

        return sdkDir;
    }

    /**
     * 下载sdk存放路径 (app_plugin/download)
     */
    public static File getDownloadSdkDir(Context context) {
        // Public so other code can place downloaded APKs here; init only looks for a file named by
        // getSdkName in this folder.
        File downloadsdkDir = new File(getPluginBaseDir(context), "download");
        if (!downloadsdkDir.exists()) {
            boolean rst = downloadsdkDir.mkdirs();
            Log.d(TAG, "dir mkdirs:" + rst);
        }

        return downloadsdkDir;
    }


    /**
     * 缓存路径 (app_plugin/cache)
     */
    private static File getCacheSdkDir(Context context) {
        // Receives a fresh copy of the bundled raw APK on every first init, so it always reflects
        // the SDK shipped with the currently installed package.
        File cacheSdkDir = new File(getPluginBaseDir(context), "cache");
        if (!cacheSdkDir.exists()) {
            boolean rst = cacheSdkDir.mkdirs();
            Log.d(TAG, "dir mkdirs, result:" + rst);
        }

        return cacheSdkDir;
    }

    /**
     * sdk安装包
     */
    private static File getSdkFile(Context context, String sdkName) {
        // No existence check: callers test exists() themselves or write through FileOutputStream,
        // which creates the file.
        File sdkFile = new File(getSdkDir(context), sdkName);
        return sdkFile;
    }


    /**
     * 取下载的sdk存放路径
     */
    public static File getDownloadSdkFile(Context context, String sdkName) {
        File downloadSdkFile = new File(getDownloadSdkDir(context), sdkName);
        return downloadSdkFile;
    }

    /**
     * 缓存文件
     */
    private static File getCacheSdkFile(Context context, String sdkName) {
        File cacheDownloadFile = new File(getCacheSdkDir(context), sdkName);
        return cacheDownloadFile;
    }

    /**
     * 拷贝缓存文件
     */
    private static void copyCacheSdkFile(Context context, String sdk, String version) {
        // The delete uses the bare sdk string as the name, while copyCacheSdkFromRaw writes sdk
        // plus ".apk"; that write truncates any existing file anyway.
        File cacheSdkFile = getCacheSdkFile(context, sdk);
        if( cacheSdkFile .exists() ){
            boolean rst = cacheSdkFile.delete();
            Log.d(TAG, "cacheSdkFile delete, result:" + rst);
        }
        // Reads sSdk rather than the sdk parameter, which is why init assigns sSdk before calling
        // here. An IOException is printed and swallowed, so init carries on even when no cache
        // copy was written.
        try {
            copyCacheSdkFromRaw(context, sSdk, version);
            Log.d(TAG,"copyCacheSdkFromRaw");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs a Context whose package holds raw "gamesdk" and, optionally, "channel" resources.
     * version is passed through but getSdkName ignores it, so every copy is named sdk + ".apk".
     * Only an IOException from copySdkFromRaw escapes this method.
     */
    public static void init(Context context, String sdk, String version) throws IOException {
        // A null check on a volatile field, so only the first call does any work; later calls keep
        // the first sdk name even if they pass another one.
        if (sSdk == null) {
            sSdk = sdk;
            copyCacheSdkFile(context,sdk,version);
            File sdkFile = getSdkFile(context, getSdkName(sdk, version));
            // First run, or the extracted copy was removed: the bundled APK becomes the active
            // file directly and no version comparison takes place.
            if( !sdkFile.exists()){
                Log.d(TAG,"sdk file is not exists, copySdkFromRaw");
                copySdkFromRaw(context, sdk, version);
                sSdkFile = getSdkFile(context, getSdkName(sdk, version));
                // Here the cache holds the same raw APK just copied, so this only records its
                // dynamic version for later download checks.
                File cacheFile = getCacheSdkFile(context, getSdkName(sdk, version));
                if(cacheFile.exists()){
                    // readConfig returns an empty list when the config entry is missing or
                    // unreadable; index 0 is SdkVersion and may itself be null.
                    ArrayList<String> cacheFileVersion = readConfig(cacheFile.getAbsolutePath());
                    if( null!=cacheFileVersion && !cacheFileVersion.isEmpty() ){
                        cacheFileDynamicVersion = cacheFileVersion.get(0);
                    }
                }

            }else{
                // Chosen by default; the checks below may overwrite this same path's content, but
                // the path never changes.
                sSdkFile = sdkFile;
                Log.d(TAG,"sdk file is exists");
                File cacheFile = getCacheSdkFile(context, getSdkName(sdk, version));
                //  新的校验版本的方式：
                ArrayList<String> currentStaticVersion = readChannelConfig(context);
                if( cacheFile.exists() ){
                    Log.d(TAG,"cache sdk file is exists");
                    Log.d(TAG,"check cache sdk file with sdk file");
                    boolean isHigher = false;
                    // With any other list size isHigher stays false, but readChannelConfig only
                    // ever returns zero or one entry.
                    if(currentStaticVersion.size() == 0){
                        // 老版本，还是覆盖
                        isHigher = checkCacheFileWithSdkFile(context,cacheFile,sdkFile);
                        Log.d(TAG,"static old verion");
                    }else if(currentStaticVersion.size() == 1){
                        // 新版本
                        isHigher = checkCacheFileWithSdkFileChannel(context,cacheFile,sdkFile,currentStaticVersion.get(0));
                        Log.d(TAG,"static channel verion");
                    }
                    // A successful cache replacement ends init here, skipping the download check
                    // and the final log line.
                    if(isHigher){
                        sSdkFile = getSdkFile(context, getSdkName(sdk, version));
                        return;
                    }
                }else{
                    Log.d(TAG,"cache sdk file is not exists");
                }
                // Reached when the cache copy did not replace the sdk file, whether it was
                // missing, not newer or failed to copy.
                File downFile = getDownloadSdkFile(context, getSdkName(sdk, version));
                if( downFile.exists() ){
                    Log.d(TAG,"download sdk file is exists");
                    Log.d(TAG,"check download sdk file with sdk file");
                    boolean isHigher = false;

                    // sSdkFile equals sdkFile at this point, since the cache branch returns
                    // whenever it replaced anything.
                    if(currentStaticVersion.size() == 0){
                        isHigher = checkDownloadFileWithSdkFile(context,downFile,sSdkFile);
                    }else if(currentStaticVersion.size() == 1){
                        isHigher = checkDownloadFileWithSdkFileChannel(context, downFile, sSdkFile, currentStaticVersion.get(0));
                    }
                    // Reassigns the same path; the replacement already rewrote its content.
                    if( isHigher ){
                        sSdkFile = getSdkFile(context, getSdkName(sdk, version));
                    }
                }else{
                    Log.d(TAG,"download sdk file is not exists");
                }
            }
            // sSdkFile is non-null here on both branches, because each one assigns it before
            // reaching this line.
            Log.i(TAG,"SDK: " + sdk + ", file: " + sSdkFile.getAbsolutePath());
        }
    }

    /**
     * Plain rule used when no channel static version is configured: true means the cache copy
     * overwrote the sdk copy. Both lists need at least two entries, so either file's config being
     * unreadable leaves everything untouched.
     */
    private static boolean checkCacheFileWithSdkFile(Context context, File cacheFile , File sdkFile){
        boolean isHigher = false;
        ArrayList<String> cacheFileVersion = readConfig(cacheFile.getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());

        if( cacheFileVersion.size()<=1  || sdkFileVersion.size()<=1){
            return isHigher;
        }

        // compareVersion is strict, so an equal dynamic version does not count as higher. It
        // throws NumberFormatException on a non-numeric segment, and nothing here catches it.
        boolean isCacheFileVersionHigher = compareVersion(cacheFileVersion.get(0),sdkFileVersion.get(0));
        // Recorded only after both lists pass the size check, so a cache file with an unreadable
        // config leaves the previous value in place.
        cacheFileDynamicVersion = cacheFileVersion.get(0);
        // Replace when the cache static version is higher, or the static versions match and the
        // cache dynamic version is higher. Example: cache 1.0/2.0.5 against sdk 1.0/2.0.4 gives
        // equal statics and 5 > 4 in the last segment, so it replaces.
        if( compareStaticVersion(cacheFileVersion.get(1), sdkFileVersion.get(1)) ||
                (cacheFileVersion.get(1).equals(sdkFileVersion.get(1)) && isCacheFileVersionHigher) ){
            isHigher = true;
            Log.d(TAG,"cacheFileVersion Higher");
            // The old file is removed before the copy; FileOutputStream below would create the
            // target either way.
            boolean rst = sdkFile.delete();
            Log.d(TAG, "delete sdkFile:" + rst);
            OutputStream os = null;
            InputStream is = null;
            // getSdkName ignores its version argument, so this is the same path as sdkFile.
            File file = new File(SdkUtils.getSdkDir(context), getSdkName(sSdk, ""));
            installPkgBuffer = new StringBuffer();
            // The buffer is filled before the copy is tried, so it is set even when the copy then
            // fails; the success flag tells the two cases apart.
            installPkgBuffer.append(sdkFileVersion.get(1))
                    .append("|")
                    .append(sdkFileVersion.get(0))
                    .append("; ") // 第一组; 第二组的格式
                    .append(cacheFileVersion.get(1))
                    .append("|")
                    .append(cacheFileVersion.get(0));
            try {
                os = new FileOutputStream(file);
                is = new FileInputStream(cacheFile);
                copyStream(is, os);
                Log.d(TAG,"copyStream cacheFile to sdkFile");
                // The cache copy is consumed once it has been installed; the next init writes a
                // new one from raw.
                boolean r = cacheFile.delete();
                Log.d(TAG,"delete cacheFile:"+r);
                isUpdateFromInstallPkgSuccess = true;
            } catch (Exception e) {
                // Returning false makes init go on to the download check with sSdkFile still
                // pointing at the sdk path.
                isUpdateFromInstallPkgSuccess = false;
                isHigher = false;
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isHigher;
    }


    /**
     * Channel-aware rule used when the "channel" resource supplies currentStaticVersion. A cache
     * APK may list several supported static versions in SdkStaticVersionExt. If that list contains
     * the current one, the cache copy only needs a higher dynamic version, with no check that the
     * main static versions match.
     */
    private static boolean checkCacheFileWithSdkFileChannel(Context context, File cacheFile , File sdkFile,String currentStaticVersion){
        boolean isHigher = false;
        ArrayList<String> cacheFileVersion = readConfig(cacheFile.getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());
        if( cacheFileVersion.size()<=1  || sdkFileVersion.size()<=1){
            return isHigher;
        }
        boolean isCacheFileStaticVersionHigher = false;
        boolean isCacheFileStaticVersionContainsCurrent = false;
        boolean isCacheFileVersionHigher = compareVersion(cacheFileVersion.get(0),sdkFileVersion.get(0));
        cacheFileDynamicVersion = cacheFileVersion.get(0);
        // readConfig adds all three keys whenever it reads the entry, null values included, so the
        // size alone does not show that SdkStaticVersionExt was actually set.
        if(cacheFileVersion.size() > 2){
            // 说明第二组带有支持多渠道的版本
            String cacheStaticVersionExt = cacheFileVersion.get(2);
            Log.d(TAG, "cacheStaticVersionExt = " + cacheStaticVersionExt);
            // contains is a plain substring test. For example, Ext "3.0,3.1" with current "3.1"
            // matches, and a null Ext leaves the flag false.
            if(cacheStaticVersionExt!=null && currentStaticVersion!=null){
                isCacheFileStaticVersionContainsCurrent = cacheStaticVersionExt.contains(currentStaticVersion);
                Log.d(TAG, "cacheStaticVersionExt.contains() = " + isCacheFileStaticVersionContainsCurrent);
            }
        }else{
            // 说明第二组还是老版本主版本信息
            isCacheFileStaticVersionHigher = compareStaticVersion(cacheFileVersion.get(1), sdkFileVersion.get(1));
        }

        // 主版本更高，或主版本相同/扩展版本包含当前版本且动态版本更高时替换
        if( isCacheFileStaticVersionHigher
                || (!isCacheFileStaticVersionContainsCurrent && cacheFileVersion.get(1).equals(sdkFileVersion.get(1)) && isCacheFileVersionHigher)
                || (isCacheFileStaticVersionContainsCurrent && isCacheFileVersionHigher) ){
            // Three ways to replace: a higher cache static version; no Ext match with equal
            // statics and a higher dynamic version; or an Ext match with a higher dynamic version.
            isHigher = true;
            Log.d(TAG,"cacheFileVersion Higher");
            boolean rst = sdkFile.delete();
            Log.d(TAG, "delete sdkFile, result:" + rst);
            OutputStream os = null;
            InputStream is = null;
            File file = new File(SdkUtils.getSdkDir(context), getSdkName(sSdk, ""));
            installPkgBuffer = new StringBuffer();
            installPkgBuffer.append(sdkFileVersion.get(1))
                    .append("|")
                    .append(sdkFileVersion.get(0))
                    .append("; "); // 第一组; 第二组的格式
            // init only passes non-null values, since readChannelConfig adds the entry only when
            // the property exists. The null fallback records the cache's own static version
            // instead.
            if(currentStaticVersion == null){
                installPkgBuffer.append(cacheFileVersion.get(1)); // boolean 判断老版本必带主版本，boolean判断支持多包主版本，static有可能是空的
            }else{
                installPkgBuffer.append(currentStaticVersion);
            }
            installPkgBuffer.append("|")
                    .append(cacheFileVersion.get(0));
            // On failure the flags are cleared just as in the plain rule, and init falls through
            // to the download check.
            try {
                os = new FileOutputStream(file);
                is = new FileInputStream(cacheFile);
                copyStream(is, os);
                Log.d(TAG,"copyStream cacheFile to sdkFile");
                boolean result = cacheFile.delete();
                Log.d(TAG, "delete cacheFile, result :" + result);
                isUpdateFromInstallPkgSuccess = true;
            } catch (Exception e) {
                isUpdateFromInstallPkgSuccess = false;
                isHigher = false;
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isHigher;
    }


    // 下载文件和安装包比较版本号
    private static boolean checkDownloadFileWithSdkFile(Context context,File downloadFile, File sdkFile){
        // Plain rule for a downloaded APK: it replaces the sdk copy when its static version equals
        // the sdk copy's, unless the cache copy's dynamic version is strictly higher than the
        // download's. The download's dynamic version is never compared with the sdk copy's.
        boolean isdownloadFileVersionHigher = false;
        ArrayList<String> downloadFileVersion = readConfig(downloadFile.getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());
        // Both configs must be readable; otherwise the download file is left in place and nothing
        // changes.
        if( downloadFileVersion.size()<=1  || sdkFileVersion.size()<=1){
            return  isdownloadFileVersionHigher;
        }
        // 如果缓存文件的动态版本比下载文件的还高，那么不应该替换
        Boolean isHiger = compareVersion(cacheFileDynamicVersion, downloadFileVersion.get(0));
        // 主版本统一，且缓存中的动态版本不高于下载文件时才替换
        if( downloadFileVersion.get(1).equals(sdkFileVersion.get(1)) && !isHiger){
            // Example: statics both 1.0, cacheFileDynamicVersion 2.0.5, download 2.0.6.
            // compareVersion("2.0.5", "2.0.6") is false, so the download is installed.
            isdownloadFileVersionHigher = true;
            Log.d(TAG,"downloadFileVersion Higher");
            boolean rst = sdkFile.delete();
            Log.d(TAG, "delete sdkFile, result:" + rst);
            OutputStream os = null;
            InputStream is = null;
            // Same path as sdkFile, because getSdkName drops the version argument.
            File file = new File(SdkUtils.getSdkDir(context), getSdkName(sSdk, ""));
            // The first group describes the sdk copy being replaced, the second the download copy
            // replacing it.
            downloadBuffer = new StringBuffer();
            downloadBuffer.append(sdkFileVersion.get(1))
                    .append("|")
                    .append(sdkFileVersion.get(0))
                    .append("; ") // 第一组; 第二组的格式
                    .append(downloadFileVersion.get(1))
                    .append("|")
                    .append(downloadFileVersion.get(0));
            // The download file is deleted only after a copy that did not throw. A failed copy
            // keeps it, so the next process start can try again.
            try {
                os = new FileOutputStream(file);
                is = new FileInputStream(downloadFile);
                copyStream(is, os);
                Log.d(TAG,"copyStream downloadFile to sdkFile");
                boolean result = downloadFile.delete();
                Log.d(TAG, "delete downloadFile, result:" + result);
                isUpdateFromDownloadSuccess = true;
            } catch (Exception e) {
                isUpdateFromDownloadSuccess = false;
                isdownloadFileVersionHigher = false;
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return isdownloadFileVersionHigher;
    }


    // 对比下载的文件，已经游戏安装包中的版本
    private static boolean checkDownloadFileWithSdkFileChannel(Context context, File downloadFile, File sdkFile, String currentStaticVersion) {
        // Channel-aware rule for a downloaded APK. The cache comparison runs first, and a cache
        // dynamic version strictly above the download's blocks the replacement outright. After
        // that, either an Ext match or equal main static versions is enough, with no dynamic
        // comparison against the sdk copy.
        boolean isdownloadFileVersionHigher = false;
        ArrayList<String> downloadFileVersion = readConfig(downloadFile.getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());
        // 如果缓存文件的动态版本比下载文件的还高，那么不应该替换
        Boolean isHiger = false;
        // Guards get(0) on an empty list, which readConfig returns when the entry is missing or
        // reading fails.
        if (downloadFileVersion.size() > 0){
            isHiger = compareVersion(cacheFileDynamicVersion, downloadFileVersion.get(0));
        }

        // Both lists need at least static and dynamic entries before get(1) is used below.
        if (downloadFileVersion.size() <= 1 || sdkFileVersion.size() <= 1 || isHiger) {
            return isdownloadFileVersionHigher;
        }

        boolean isDownloadFileStaticVersionContainsCurrent = false; // 判断是否包含在扩展版内
        // Same substring rule as the cache check: a download whose Ext list names the current
        // channel version qualifies even when its main static version differs.
        if (downloadFileVersion.size() > 2) {
            // 说明第二组带有支持多渠道的版本
            String downloadStaticVersionExt = downloadFileVersion.get(2);
            Log.d(TAG, "downloadStaticVersionExt = " + downloadStaticVersionExt);
            if (downloadStaticVersionExt != null && currentStaticVersion != null) {
                isDownloadFileStaticVersionContainsCurrent = downloadStaticVersionExt.contains(currentStaticVersion);
                Log.d(TAG, "downloadStaticVersionExt.contains() = " + isDownloadFileStaticVersionContainsCurrent);
            }
        }
        // 扩展版本包含当前版本，或主版本相同时替换
        if (isDownloadFileStaticVersionContainsCurrent || downloadFileVersion.get(1).equals(sdkFileVersion.get(1))) {

            // The copy, cleanup and flag handling match checkDownloadFileWithSdkFile; only the
            // second buffer group can differ.
            isdownloadFileVersionHigher = true;
            Log.d(TAG, "downloadFileVersion Higher");
            boolean rst = sdkFile.delete();
            Log.d(TAG, "delete sdkFile, rst :" + rst);
            OutputStream os = null;
            InputStream is = null;
            File file = new File(SdkUtils.getSdkDir(context), getSdkName(sSdk, ""));
            downloadBuffer = new StringBuffer();
            downloadBuffer.append(sdkFileVersion.get(1))
                    .append("|")
                    .append(sdkFileVersion.get(0))
                    .append("; "); // 第一组; 第二组的格式
            // Records the channel's static version as the new one when it is known, otherwise the
            // download's main static version.
            if (currentStaticVersion == null) {
                downloadBuffer.append(downloadFileVersion.get(1)); // boolean 判断老版本必带主版本，boolean判断支持多包主版本，static有可能是空的
            } else {
                downloadBuffer.append(currentStaticVersion);
            }
            downloadBuffer.append("|")
                    .append(downloadFileVersion.get(0));


            try {
                os = new FileOutputStream(file);
                is = new FileInputStream(downloadFile);
                copyStream(is, os);
                Log.d(TAG, "copyStream downloadFile to sdkFile");
                boolean result = downloadFile.delete();
                Log.d(TAG, "delete downloadFile," + "result:" + result);
                isUpdateFromDownloadSuccess = true;
            } catch (Exception e) {
                isUpdateFromDownloadSuccess = false;
                isdownloadFileVersionHigher = false;
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isdownloadFileVersionHigher;
    }


    private static boolean compareStaticVersion(String version1,String version2){
        return compareVersion(version1,version2);
    }

    /**
     * True only when version1 is strictly newer. Both strings must split into the same, non-zero
     * number of segments; the first segment that differs decides. Example: "2.1.0" against "2.0.9"
     * is true at index 1, while "2.1" against "2.0.9" is false because the segment counts differ.
     * A null argument gives zero segments and therefore false.
     */
    private static boolean compareVersion(String version1,String version2){
        boolean flag = false;
        String[] version1List = new String[]{};
        String[] version2List = new String[]{};
        if ( version1!=null ){
            // The character class splits on '.', '|' or the full-width '。', so "1.2|3" yields
            // three segments.
            version1List = version1.split("[.|。]");
        }

        if ( version2!=null ){
            version2List = version2.split("[.|。]");
        }

        Log.i(TAG,"version1List.length = "+version1List.length);
        Log.i(TAG,"version2List.length = "+version2List.length);
        // Equal versions pass every iteration without returning and end as false.
        if(version1List.length == version2List.length && version1List.length>0){
            for(int i = 0 ;i<version1List.length;i++){
                // Integer.valueOf throws NumberFormatException for an empty or non-numeric
                // segment; this method does not catch it.
                if(Integer.valueOf(version1List[i]) >  Integer.valueOf(version2List[i]) ){
                    Log.i(TAG,"compareVersion version1 higher version2");
                    flag = true;
                    return flag;
                }else if( Integer.valueOf(version1List[i]) < Integer.valueOf(version2List[i])){
                    break;
                }
            }
        }
        Log.i(TAG,"compareVersion version1 belower version2");
        return  flag;
    }

    /**
     * Opens the APK at filePath as a jar, decrypts the config entry with AES.aes128decrypt and
     * AESKEY.getKey2(), and parses the result as properties. On success the list always holds
     * three entries: index 0 SdkVersion (dynamic), 1 SdkStaticVersion, 2 SdkStaticVersionExt. Any
     * of them may be null.
     */
    private static ArrayList<String> readConfig(String filePath) {
        Log.d(TAG, "readConfig filePath = " + filePath);
        JarFile apkFile = null;
        ByteArrayOutputStream inputBytes = null;
        InputStream input = null;
        ArrayList<String> version = new ArrayList<String>();
        Properties properties = new Properties();
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            // A missing or non-zip file throws here; the catch logs it and the method returns the
            // still-empty list.
            apkFile = new JarFile(filePath);
            ZipEntry zipEntry = apkFile.getEntry(CONFIGPATH);
            // An APK without the entry yields an empty list rather than null, unlike readConfigGA
            // and readReportConfig.
            if (zipEntry != null) {
                input = apkFile.getInputStream(zipEntry);
            }
            if (input != null) {
                inputBytes = new ByteArrayOutputStream();
                // Reads the whole entry into memory first, because the decrypt call takes one byte
                // array.
                while (true) {
                    length = input.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    inputBytes.write(buffer, 0, length);
                }
                byte[] data = inputBytes.toByteArray();
                // Any exception from decryption or from parsing the properties skips every add
                // below, so the list is returned empty.
                byte[] decryptedData = AES.aes128decrypt(data, AESKEY.getKey2());
                properties.load(new ByteArrayInputStream(decryptedData));
                String SdkVersion = properties
                        .getProperty("SdkVersion");
                Log.d(TAG, "readConfig SdkVersion = " + SdkVersion);
                // The add order fixes the indexes that every check method reads; changing it would
                // swap dynamic and static versions everywhere.
                version.add(SdkVersion);
                String SdkStaticVersion = properties
                        .getProperty("SdkStaticVersion");
                Log.d(TAG, "readConfig SdkStaticVersion = " + SdkStaticVersion);
                version.add(SdkStaticVersion);

                String SdkStaticVersionExt = properties.getProperty("SdkStaticVersionExt");
                Log.d(TAG, "readConfig SdkStaticVersionExt = " + SdkStaticVersionExt);
                version.add(SdkStaticVersionExt);
                return version;
            }
            // Reached only when the entry is absent, returning the empty list.
            return version;
        } catch (Exception e) {
            Log.e(TAG, "readConfig failed, e: " + e.getMessage());
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfig, apkFile close  failed, e: " + e.getMessage());
                }
            }
            if (inputBytes != null) {
                try {
                    inputBytes.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfig, inputBytes close  failed, e: " + e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfig, input close  failed, e: " + e.getMessage());
                }
            }
        }
        // 读取异常时返回已读取的内容
        return version;
    }


    /**
     * Looks up the raw resource "channel" by name at runtime, decrypts it with
     * AES.aes128decryptString and AESKEY.getKey3(), and reads CurrentSdkStaticVersion. Returns a
     * list of zero or one entries, and a failure of any kind is logged and gives the empty list.
     * init uses the size to choose between the plain and channel-aware rules.
     */
    public static ArrayList<String> readChannelConfig(Context context) {
        Properties prop = new Properties();
        InputStream is = null;
        ArrayList<String> version = new ArrayList<String>();
        try {
            is = context.getResources().openRawResource(context.getResources().getIdentifier(
                    "channel", "raw", context.getPackageName()));
            // getIdentifier gives 0 when the package has no such resource, openRawResource then
            // throws, and the catch below turns that into an empty list.
            String enviromentInfo = AES.aes128decryptString(inputStream2Bytes(is), AESKEY.getKey3());
            prop.load( new ByteArrayInputStream(enviromentInfo.getBytes("UTF-8")));
            String currentStaticVersion = prop.getProperty("CurrentSdkStaticVersion");
            // A file without the property also yields an empty list, which selects the plain
            // comparison rules.
            if( currentStaticVersion!=null ){
                version.add(currentStaticVersion);
            }
            Log.i(TAG,"CurrentSdkStaticVersion = " + currentStaticVersion);
        } catch (Exception e) {
            Log.e(TAG, "readChannelConfig exception " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
                Log.e(TAG, "readChannelConfig, is.close failed" + ioe.getMessage());
            }
        }
        return version;
    }

    /**
     * Reads one byte per call until end of stream; the caller still owns the stream and closes it.
     */
    private static byte[] inputStream2Bytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toByteArray();
    }

    /**
     * Reads the same encrypted config entry as readConfig and returns [GATrackId, GAAccount],
     * either of which may be null. It returns null when the APK lacks the entry, and the list
     * built so far when an exception occurs.
     */
    public static ArrayList<String> readConfigGA(String filePath) {
        Log.d(TAG, "readConfigGA filePath = " + filePath);
        JarFile apkFile = null;
        ByteArrayOutputStream inputBytes = null;
        InputStream input = null;
        ArrayList<String> gaConfig = new ArrayList<String>();
        Properties properties = new Properties();
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            apkFile = new JarFile(filePath);
            ZipEntry zipEntry = apkFile.getEntry(CONFIGPATH);
            if (zipEntry != null) {
                input = apkFile.getInputStream(zipEntry);
            }
            if (input != null) {
                inputBytes = new ByteArrayOutputStream();
                while (true) {
                    length = input.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    inputBytes.write(buffer, 0, length);
                }
                byte[] data = inputBytes.toByteArray();
                byte[] decryptedData = AES.aes128decrypt(data, AESKEY.getKey2());
                properties.load(new ByteArrayInputStream(decryptedData));
                String GATrackId = properties.getProperty("GATrackId");
                gaConfig.add(GATrackId);
                String GAAccount = properties.getProperty("GAAccount");
                Log.d(TAG, "readConfig GAAccount = " + GAAccount);
                gaConfig.add(GAAccount);
                return gaConfig;
            }
            // Unlike readConfig, a missing entry gives null here, so callers must check for null
            // as well as for an empty list.
            return null;
        } catch (Exception e) {
            Log.e(TAG, "readConfigGA failed, e: " + e.getMessage());
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close apkFile failed, e: " + e.getMessage());
                }
            }
            if (inputBytes != null) {
                try {
                    inputBytes.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close inputBytes failed, e: " + e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close input failed, e: " + e.getMessage());
                }
            }
        }
        // 读取异常时返回已读取的内容
        return gaConfig;
    }


    /**
     * Reads the same encrypted entry into a map keyed ga_trackid, edata_app_key, sdk_version and
     * sdk_static_version. HashMap keeps null values for absent properties. Returns null when the
     * entry is missing, and the entries collected so far when an exception occurs.
     */
    public static Map<String, Object> readReportConfig(String filePath) {
        Log.d(TAG, "readReportConfig filePath = " + filePath);
        JarFile apkFile = null;
        ByteArrayOutputStream inputBytes = null;
        InputStream input = null;
        Map<String, Object> reportConfig = new HashMap<String, Object>();
        Properties properties = new Properties();
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            apkFile = new JarFile(filePath);
            ZipEntry zipEntry = apkFile.getEntry(CONFIGPATH);
            if (zipEntry != null) {
                input = apkFile.getInputStream(zipEntry);
            }
            if (input != null) {
                inputBytes = new ByteArrayOutputStream();
                while (true) {
                    length = input.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    inputBytes.write(buffer, 0, length);
                }
                byte[] data = inputBytes.toByteArray();
                byte[] decryptedData = AES.aes128decrypt(data, AESKEY.getKey2());
                properties.load(new ByteArrayInputStream(decryptedData));

                //GA track id
                String GATrackId = properties.getProperty("GATrackId");
                reportConfig.put("ga_trackid", GATrackId);

                //edata app key
                String eDataAppKey = properties.getProperty("eDataAppKey");
                reportConfig.put("edata_app_key", eDataAppKey);

                //sdk version
                String sdkVersion = properties.getProperty("SdkVersion");
                Log.d(TAG, "readConfig sdkVersion = " + sdkVersion);
                reportConfig.put("sdk_version", sdkVersion);

                //sdk static version
                String sdkStaticVersion = properties
                        .getProperty("SdkStaticVersion");
                Log.d(TAG, "readConfig sdkStaticVersion = " + sdkStaticVersion);
                reportConfig.put("sdk_static_version", sdkStaticVersion);
                return reportConfig;
            }
            // Null here means "no config entry", while an empty map means reading or decryption
            // failed.
            return null;
        } catch (Exception e) {
            Log.e(TAG, "readReportConfig failed, e: " + e.getMessage());
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readReportConfig, close apkFile failed, e: " + e.getMessage());
                }
            }
            if (inputBytes != null) {
                try {
                    inputBytes.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close inputBytes failed, e: " + e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close input failed, e: " + e.getMessage());
                }
            }
        }
        // 读取异常时返回已读取的内容
        return reportConfig;
    }


    /**
     * Returns an empty string until init has run far enough to set sSdkFile.
     */
    public static String getSDKFilePath() {
        return sSdkFile != null ? sSdkFile.getAbsolutePath() : "";
    }

    /**
     * 将sdk从raw资源中拷贝到sdk目录
     */
    private static void copySdkFromRaw(Context context, String sdk, String version) throws IOException {

        InputStream is = null;
        OutputStream os = null;
        try {

            // Truncates any existing file at the target, so a partially written earlier copy is
            // overwritten.
            String sdkName = getSdkName(sdk, version);
            Resources localResources = context.getResources();
            String packageName = context.getPackageName();
            is = localResources.openRawResource( localResources.getIdentifier("gamesdk", "raw", packageName) );

            // getSdkDir creates the directory when needed, so the FileOutputStream below has a
            // parent to write into.
            File file = new File(getSdkDir(context), sdkName);
            os = new FileOutputStream(file);
            copyStream(is, os);
        } finally {
            FileUtil.closeStream(is);
            FileUtil.closeStream(os);
        }
    }


    /**
     * 将sdk从raw资源中拷贝到缓存目录
     */
    private static void copyCacheSdkFromRaw(Context context, String sdk, String version) throws IOException {

        InputStream is = null;
        OutputStream os = null;
        try {
            // Same copy as copySdkFromRaw, with the cache directory as the target; the IOException
            // reaches copyCacheSdkFile, which swallows it.
            String sdkName = getSdkName(sdk, version);
            Resources localResources = context.getResources();
            String packageName = context.getPackageName();
            is = localResources.openRawResource(localResources.getIdentifier("gamesdk", "raw", packageName));
            File file = new File(SdkUtils.getCacheSdkDir(context), sdkName);
            os = new FileOutputStream(file);
            copyStream(is, os);
        } finally {
            FileUtil.closeStream(is);
            FileUtil.closeStream(os);
        }
    }

    // 文件名不带版本号
    private static String getSdkName(String sdk, String version) {
        // The version is ignored, so installed, cached and downloaded copies all share the name
        // sdk + ".apk"; for example "foo" gives "foo.apk".
        return sdk + ".apk";
    }

    /**
     * Copies in 1 KB chunks until read returns -1. It neither flushes nor closes either stream;
     * callers close both in their finally blocks.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int count = is.read(buffer);
            if (count == -1) {
                break;
            }
            os.write(buffer, 0, count);
        }
    }

}
