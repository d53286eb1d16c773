/*
 * Tests how SdkUtils.init chooses which plug-in package to run. Each case writes small zip
 * packages holding an encrypted config with a chosen version and places them where the installed
 * copy and a download go. It then runs init and reads back which version ended up at the installed
 * path. reset clears the statics cached in SdkUtils before each run, so every init sees a first
 * start. A context that hides the raw resource "channel" lets the same cases run both with and
 * without a channel config, and the config readers and the download directory are also checked on
 * their own.
 */
package com.sdk.commplatform.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sdk.commplatform.framework.aes.AESKEY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    // the raw resource gamesdk holds SdkVersion 3.0.1, SdkStaticVersion 3.0, SdkStaticVersionExt 3.0,3.1
    private Context app;
    /**
     * Same app as app, but its Resources answer 0 for the identifier "channel", as when that raw
     * resource is absent.
     */
    private Context noChannel;

    static void reset() throws Exception {
        for (String name : new String[] {"sSdk", "sSdkFile"}) {
            Field f = SdkUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Cleared as well, since firstInitInstallsBundledPackage expects init to set it to 3.0.1.
        SdkUtils.cacheFileDynamicVersion = "";
    }

    @Before
    public void setUp() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        final Resources res = app.getResources();
        // an app built before channel configs: no raw resource "channel"
        noChannel = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        return "channel".equals(name) ? 0 : super.getIdentifier(name, type, pkg);
                    }
                };
            }
        };
    }

    /** Writes a plug-in package holding only an encrypted config; null version: no config at all. */
    private static File pkg(File file, String version, String staticVersion) throws Exception {
        // The parent directories may not exist yet, as with sdk/ under the plugin directory of a
        // fresh app.
        file.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // A null version writes a single empty classes.dex entry, so the package is still a valid
        // zip but has no config to read.
        zip.putNextEntry(new ZipEntry(version == null ? "classes.dex" : "res/raw/config.properties"));
        if (version != null) {
            // The config is sealed with AES in ECB mode under AESKEY.getKey2(), which the readers
            // must be able to undo; SdkStaticVersionExt is set equal to SdkStaticVersion.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, AESKEY.getKey2());
            zip.write(cipher.doFinal(("SdkVersion=" + version + "\nSdkStaticVersion=" + staticVersion
                    + "\nSdkStaticVersionExt=" + staticVersion + "\n").getBytes("UTF-8")));
        }
        zip.close();
        return file;
    }

    /** Installs a package of the given version, maybe a download too, runs init; answers the version in use. */
    private String start(Context ctx, String installed, String staticVersion, String downloaded) throws Exception {
        reset();
        // The installed package sits at sdk/gamesdk.apk under the app's private plugin directory.
        File sdk = new File(ctx.getDir("plugin", Context.MODE_PRIVATE), "sdk/gamesdk.apk");
        pkg(sdk, installed, staticVersion);
        File download = SdkUtils.getDownloadSdkFile(ctx, "gamesdk.apk");
        // A download left behind by an earlier call would otherwise be picked up by this init.
        download.delete();
        if (downloaded != null) { // "": a download without config
            // The download always claims static version 3.0, whatever the installed package's
            // static version is.
            pkg(download, downloaded.length() == 0 ? null : downloaded, "3.0");
        }
        SdkUtils.init(ctx, "gamesdk", "3.0.1");
        // Whichever package wins, the path stays the installed one, so the choice shows only in
        // the version read back.
        assertEquals(sdk.getAbsolutePath(), SdkUtils.getSDKFilePath());
        return (String) SdkUtils.readReportConfig(SdkUtils.getSDKFilePath()).get("sdk_version");
    }

    @Test
    public void firstInitInstallsBundledPackage() throws Exception {
        File sdk = new File(app.getDir("plugin", Context.MODE_PRIVATE), "sdk/gamesdk.apk");
        SdkUtils.init(app, "gamesdk", "3.0.1");
        assertEquals(sdk.getAbsolutePath(), SdkUtils.getSDKFilePath());
        // The bundled copy is also kept at cache/gamesdk.apk in the plugin directory, two levels
        // up from the package file.
        assertTrue(new File(sdk.getParentFile().getParentFile(), "cache/gamesdk.apk").exists());
        assertEquals("3.0.1", SdkUtils.cacheFileDynamicVersion);
        // The GA reader answers a list of two entries taken from the installed package's config.
        assertEquals(Arrays.asList("UA-00000000-1", "demo-account"), SdkUtils.readConfigGA(sdk.getPath()));
        Map<String, Object> report = SdkUtils.readReportConfig(sdk.getPath());
        assertEquals("demo-edata-key", report.get("edata_app_key"));
        assertEquals("3.0", report.get("sdk_static_version"));
    }

    @Test
    public void channelConfigNamesStaticVersion() {
        assertEquals(Arrays.asList("3.0"), SdkUtils.readChannelConfig(app));
        // Without the raw resource the reader answers an empty list, not null.
        assertTrue(SdkUtils.readChannelConfig(noChannel).isEmpty());
    }

    @Test
    public void withChannelNewerCacheOrDownloadReplacesInstalled() throws Exception {
        // Installed 3.0.0 is older than the bundled 3.0.1, so the bundled package replaces it.
        assertEquals("3.0.1", start(app, "3.0.0", "3.0", null));
        // The buffer holds static|version pairs for each package weighed, the installed one first
        // and then the bundled one.
        assertEquals("3.0|3.0.0; 3.0|3.0.1", SdkUtils.installPkgBuffer.toString());
        // Installed 3.0.5 is newer than the bundled 3.0.1, so it stays.
        assertEquals("3.0.5", start(app, "3.0.5", "3.0", null));
        assertEquals("3.0.9", start(app, "3.0.5", "3.0", "3.0.9"));
        // A download that is taken is removed afterwards;
        // packageWithoutConfigIsNotTakenAndInitFinishes checks that one not taken is kept.
        assertFalse(SdkUtils.getDownloadSdkFile(app, "gamesdk.apk").exists());
        // a download older than the bundled copy is not taken
        assertEquals("3.0.5", start(app, "3.0.5", "3.0", "3.0.0"));
    }

    @Test
    public void withoutChannelStaticVersionDecides() throws Exception {
        // Without a channel config the static version counts first: installed 3.0.9 has static
        // 2.9, which is not among the bundled package's 3.0 and 3.1, so the older bundled 3.0.1
        // wins.
        assertEquals("3.0.1", start(noChannel, "3.0.9", "2.9", null));
        // Here the static version is the same, 3.0, and 3.0.5 is above 3.0.1, so the installed
        // copy stays.
        assertEquals("3.0.5", start(noChannel, "3.0.5", "3.0", null));
        // The download also has static 3.0 and 3.0.9 is above 3.0.5, so it is taken.
        assertEquals("3.0.9", start(noChannel, "3.0.5", "3.0", "3.0.9"));
        assertEquals("3.0.5", start(noChannel, "3.0.5", "3.0", "3.0.0"));
        // a download for another static version is not taken
        assertEquals("3.1.9", start(noChannel, "3.1.9", "3.1", "3.1.9"));
    }

    @Test
    public void packageWithoutConfigIsNotTakenAndInitFinishes() throws Exception {
        File sdk = new File(app.getDir("plugin", Context.MODE_PRIVATE), "sdk/gamesdk.apk");
        for (Context ctx : new Context[] {app, noChannel}) {
            assertEquals("3.0.5", start(ctx, "3.0.5", "3.0", ""));
            // A download that was not taken stays on disk.
            assertTrue(SdkUtils.getDownloadSdkFile(app, "gamesdk.apk").exists());
            reset();
            // The installed package is overwritten with one holding no config, and init must still
            // finish with the path set.
            pkg(sdk, null, null); // installed package without config
            SdkUtils.init(ctx, "gamesdk", "3.0.1");
            assertEquals(sdk.getAbsolutePath(), SdkUtils.getSDKFilePath());
        }
    }

    @Test
    public void configReadersOnPackageWithoutConfigOrMissingFile() throws Exception {
        File bare = pkg(new File(app.getCacheDir(), "bare.apk"), null, null);
        // A readable package without a config answers null from both readers, whereas a missing
        // file answers empty results, so callers can tell the two cases apart.
        assertNull(SdkUtils.readConfigGA(bare.getPath()));
        assertNull(SdkUtils.readReportConfig(bare.getPath()));
        String missing = new File(app.getCacheDir(), "missing.apk").getPath();
        assertTrue(SdkUtils.readConfigGA(missing).isEmpty());
        assertTrue(SdkUtils.readReportConfig(missing).isEmpty());
    }

    @Test
    public void downloadedPackageGoesToPluginDownloadDir() {
        File dir = SdkUtils.getDownloadSdkDir(app);
        // A fresh app has no download directory yet, so this call must create it, as
        // plugin/download.
        assertTrue(dir.isDirectory());
        assertEquals(new File(app.getDir("plugin", Context.MODE_PRIVATE), "download"), dir);
        assertEquals(new File(dir, "gamesdk.apk"), SdkUtils.getDownloadSdkFile(app, "gamesdk.apk"));
    }
}
