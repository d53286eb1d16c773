/*
 * Robolectric tests of AppVersion.getVersion. An explicit override wins; otherwise the package's
 * versionName is used, then its versionCode. If the package cannot be read, "Unknown" is returned
 * and an error is logged. A static cached version is cleared wherever a new lookup must happen.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    @Before
    public void setUp() throws Exception {
        AgentContextTest.freshAgent();
        // Clears the cached value so a version read in an earlier test is not returned here.
        forgetCachedVersion();
        AppVersion.setVersion(null);
    }

    private static void forgetCachedVersion() throws Exception {
        Field cached = AppVersion.class.getDeclaredField("cachedVersion");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * The shadow's own PackageInfo, so field changes show up in later package lookups.
     */
    private static PackageInfo packageInfo() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    @Test
    public void overrideElseThePackagesVersionName() {
        packageInfo().versionName = "2.5";
        AppVersion.setVersion("9.0-beta");
        assertEquals("9.0-beta", AppVersion.getVersion());
        // Clearing the override falls back to versionName, even after a value has been returned.
        AppVersion.setVersion(null);
        assertEquals("2.5", AppVersion.getVersion());
    }

    @Test
    public void versionCodeWithoutANameAndUnknownWhenThePackageCannotBeRead() throws Exception {
        packageInfo().versionName = null;
        packageInfo().versionCode = 7;
        // With versionName null, versionCode 7 comes back as the string "7".
        assertEquals("7", AppVersion.getVersion());

        forgetCachedVersion();
        Field instance = AgentContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Without an AgentContext the package lookup throws a NullPointerException, which gives
        // "Unknown" and an error log whose message includes that exception's class name.
        instance.set(null, null);
        assertEquals("Unknown", AppVersion.getVersion());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("AppVersion").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg, item.msg.contains(NullPointerException.class.getName()));
    }
}
