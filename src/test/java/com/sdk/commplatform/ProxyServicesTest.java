/*
 * Drives each of the four proxy services through its Android lifecycle under Robolectric, and
 * reads what the plug-in class logs under the tag PluginService to see that every call reaches it
 * in order. setUp clears the SDK state cached in SdkUtils, so each test installs the package
 * afresh. runThrough and pluginLog are shared by the tests, and pluginLog empties the log after
 * reading so that the next read starts clean. A separate test checks that a plug-in class which
 * cannot be found is reported through gaUtils and never reaches the log.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.sdk.commplatform.framework.util.GAUtilsInterface;
import com.sdk.commplatform.framework.util.SdkUtils;
import com.sdk.commplatform.plugin.PluginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProxyServicesTest {
    /**
     * Every test loops over these four classes, so a proxy must be listed here to be covered.
     */
    private static final Class<?>[] PROXIES = {
        ProxyCheckPayService.class, ProxyServicePlusB.class, ProxyServicePlusC.class, ProxyUSSDService.class};

    private Context app;

    @Before
    public void setUp() throws Exception {
        // Both statics are cleared by reflection so that a package path cached by an earlier test
        // does not carry over.
        for (String name : new String[] {"sSdk", "sSdkFile"}) {
            Field f = SdkUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> proxy, String name, Object value) throws Exception {
        // getField finds only public fields, so mClassLoader and mResource must stay public on
        // every proxy.
        proxy.getField(name).set(null, value);
    }

    private static List<String> pluginLog() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginService")) {
            out.add(item.msg);
        }
        ShadowLog.clear();
        return out;
    }

    /** Starts the proxy on the plug-in class and runs it through start, bind, rebind, unbind and destroy. */
    @SuppressWarnings("unchecked")
    private static void runThrough(Class<?> proxy, String pluginClass) {
        // The proxy learns which plug-in class to load from this extra;
        // missingPluginClassIsReportedToGa gives it a name that cannot be found.
        Intent intent = new Intent().putExtra(ProxyCheckPayService.EXTRA_CLASS, pluginClass);
        Service service = Robolectric.buildService((Class<? extends Service>) proxy, intent).create().get();
        // The startId 7 comes back in the log line "onStartCommand 7", which shows that the
        // argument is handed through unchanged.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 7));
        assertTrue(service.onBind(intent) != null);
        service.onRebind(intent);
        assertTrue(service.onUnbind(intent));
        service.onDestroy();
    }

    @Test
    public void eachProxyForwardsLifecycleToPluginService() throws Exception {
        for (Class<?> proxy : PROXIES) {
            // Here the class loader and resources are set by hand, so this test does not depend on
            // startCotext filling them.
            setStatic(proxy, "mClassLoader", app.getClassLoader());
            setStatic(proxy, "mResource", app.getResources());
            ShadowLog.clear();
            runThrough(proxy, PluginService.class.getName());
            String name = proxy.getSimpleName();
            List<String> log = pluginLog();
            // The first two log lines are the hand-over: the proxy's simple name with the SDK file
            // path, then the class loader. The lifecycle calls come only after them, and onDestroy
            // also names the proxy.
            assertEquals("setService " + name + " " + SdkUtils.getSDKFilePath(), log.get(0));
            assertEquals("setDynamicContext " + app.getClassLoader(), log.get(1));
            assertEquals("[onCreate, onStartCommand 7, onBind, onRebind, onUnbind, onDestroy " + name + "]",
                    log.subList(2, log.size()).toString());
        }
    }

    @Test
    public void nullClassLoaderIsFilledByStartCotext() throws Exception {
        for (Class<?> started : PROXIES) {
            // setUp runs again on each pass, so every proxy starts with no SDK cached, as at a
            // first launch.
            setUp();
            for (Class<?> proxy : PROXIES) {
                setStatic(proxy, "mClassLoader", null);
            }
            // Only one proxy is started, yet all four must end up with the app's class loader,
            // which matches startCotext assigning the four together.
            runThrough(started, PluginService.class.getName());
            for (Class<?> proxy : PROXIES) {
                assertSame(app.getClassLoader(), proxy.getField("mClassLoader").get(null));
            }
            String handed = pluginLog().get(0);
            // The path handed over is absolute and lies under the app's private "plugin"
            // directory, which Android names app_plugin on disk.
            assertTrue(handed, handed.startsWith("setService " + started.getSimpleName() + " /"));
            assertTrue(handed, handed.endsWith("app_plugin/sdk/gamesdk.apk"));
        }
    }

    @Test
    public void missingPluginClassIsReportedToGa() throws Exception {
        final List<Exception> reported = new ArrayList<Exception>();
        // The recorder replaces the reporter so that the exceptions can be counted.
        ProxyCheckPayService.gaUtils = new GAUtilsInterface() {
            @Override
            public void SubmitCaughtException(Context context, Exception e, boolean isFatal) {
                reported.add(e);
            }
        };
        ProxyCheckPayService.mClassLoader = app.getClassLoader();
        ProxyCheckPayService.mResource = app.getResources();
        Intent intent = new Intent().putExtra(ProxyCheckPayService.EXTRA_CLASS, "com.sdk.commplatform.plugin.Missing");
        Service service = Robolectric.buildService(ProxyCheckPayService.class, intent).create().get();
        // START_NOT_STICKY marks the failure, whereas a plug-in that starts gives
        // START_REDELIVER_INTENT, as runThrough checks.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
        // The reporter is put back before the asserts, so a failing assert does not leave the
        // recorder in place for later tests.
        ProxyCheckPayService.gaUtils = null;
        assertEquals(2, reported.size()); // neither setService nor setDynamicContext could be handed over
        // Nothing reached the plug-in, so its tag has no log lines.
        assertTrue(pluginLog().isEmpty());
    }
}
