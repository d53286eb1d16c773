/*
 * Tests the edata StatLogic SDK under Robolectric, with ShadowEdataJniUtils recording what the SDK
 * passes to the native layer: its lists cached, stored and sent hold records of a name and a JSON
 * text. setUp installs a default uncaught-exception handler that collects throwables, so the SDK's
 * own crash handler can be seen passing them on. It then creates a fresh SDK and initializes it
 * with the keys "ak" and "eak"; tearDown destroys it and restores the previous handler. Helpers
 * select records by name, count live timer threads and set the shadow network. The tests cover
 * init and destroy, page, event, error and feedback records, base info, report intervals, upload
 * rules and logging.
 */
package com.huawei.edata.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.huawei.edata.api.IStatLogic;
import com.huawei.edata.config.EdataSdkUncaughtExceptionHandler;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.jni.ShadowEdataJniUtils;
import com.huawei.edata.util.SecurityEncrypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatLogicTest {

    private Context context;
    private IStatLogic stat;
    private Thread.UncaughtExceptionHandler previous;
    /**
     * Collects each throwable that reaches the test's own default handler.
     */
    private final List<Throwable> chained = new ArrayList<Throwable>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Saved before this test's handler is installed, so tearDown can restore it; init then
        // puts the SDK's handler in front of this one.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                chained.add(e);
            }
        });
        // Cleared before create, so every test starts with empty record lists.
        ShadowEdataJniUtils.clear();
        stat = StatSDK.create();
        stat.init(context, "ak", "eak");
    }

    @After
    public void tearDown() {
        stat.destory();
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /**
     * Parses the JSON of each record whose name matches; iterates while holding the
     * ShadowEdataJniUtils.class lock because the SDK's timer thread can add records meanwhile.
     */
    private static List<JSONObject> records(List<String[]> list, String key) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (ShadowEdataJniUtils.class) {
            for (String[] record : list) {
                if (record[0].equals(key)) {
                    found.add(new JSONObject(record[1]));
                }
            }
        }
        return found;
    }

    /**
     * Asserts that exactly one record with this name exists and returns it.
     */
    private static JSONObject cached(String key) throws Exception {
        List<JSONObject> found = records(ShadowEdataJniUtils.cached, key);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, so this counts the live timers in
     * the JVM.
     */
    private static int timerThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.getName().startsWith("Timer-") && t.isAlive() ? 1 : 0;
        }
        return n;
    }

    /**
     * Timer threads start and stop in the background, so this polls up to 200 times at 10 ms
     * before asserting.
     */
    private static void waitTimers(int expected) throws InterruptedException {
        for (int i = 0; i < 200 && timerThreads() != expected; i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, timerThreads());
    }

    /**
     * A negative type means no active network; any other value is a connected network of that
     * ConnectivityManager type.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void initSetsUpAndDestoryTearsDown() throws Exception {
        // init passes the default database path as the config path, creates that folder, and sets
        // logging to true, the default log path and 2.
        assertEquals(SDKConstant.Path.DB_DEFALUT_PATH, ShadowEdataJniUtils.configFilePath);
        assertTrue(new File(SDKConstant.Path.DB_DEFALUT_PATH).isDirectory());
        assertEquals(Arrays.asList(true, SDKConstant.Path.LOG_DEFALUT_PATH, 2),
                Arrays.asList(ShadowEdataJniUtils.logInfo));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof EdataSdkUncaughtExceptionHandler);

        // Setting the same interval twice adds no timer thread, and destroy ends one.
        int timers = timerThreads();
        stat.setParam("intervals", 60000);
        stat.setParam("intervals", 60000);
        waitTimers(timers);
        stat.destory();
        waitTimers(timers - 1);

        // After destroy, events and commands record nothing.
        stat.onEvent("late");
        stat.setParam("COMMAND_PARAM", 1);
        assertTrue(ShadowEdataJniUtils.cached.isEmpty() && ShadowEdataJniUtils.sent.isEmpty());
    }

    @Test
    public void pagesGiveRunInfo() throws Exception {
        stat.startPage("home");
        // Under Robolectric, SystemClock.sleep advances the shadow clock, so the first page's
        // duration PSD is exactly "20".
        SystemClock.sleep(20);
        stat.stopPage();
        stat.startPage("detail");
        stat.stopPage();

        List<JSONObject> runs = records(ShadowEdataJniUtils.cached, SDKConstant.InvokeName.RUNINFO);
        assertEquals(2, runs.size());
        assertEquals("home", runs.get(0).getString("PN"));
        assertEquals("20", runs.get(0).getString("PSD"));
        assertFalse(runs.get(0).has("FPN"));
        // The second page names the previous page in FPN, which the first page lacks, and carries
        // the second init key as EAK.
        assertEquals("detail", runs.get(1).getString("PN"));
        assertEquals("home", runs.get(1).getString("FPN"));
        assertEquals("eak", runs.get(1).getString("EAK"));
    }

    @Test
    public void eventsCarryLabelAndCx() throws Exception {
        HashMap<String, String> cx = new HashMap<String, String>();
        cx.put("level", "3");
        // A null cx value is left out of the record, while AK, PID "1" and SDKV are added to every
        // event.
        cx.put("empty", null);
        stat.onEvent("buy", "gold", cx);

        JSONObject event = cached(SDKConstant.InvokeName.EVENT);
        assertEquals("buy", event.getString("EN"));
        assertEquals("gold", event.getString("EL"));
        assertEquals("3", event.getString("level"));
        assertFalse(event.has("empty"));
        assertEquals("ak", event.getString("AK"));
        assertEquals("1", event.getString("PID"));
        assertEquals(stat.getSDKVersion(), event.getString("SDKV"));

        ShadowEdataJniUtils.clear();
        // An event given only a name has no EL field.
        stat.onEvent("open");
        event = cached(SDKConstant.InvokeName.EVENT);
        assertEquals("open", event.getString("EN"));
        assertFalse(event.has("EL"));
    }

    @Test
    public void errorsGiveErrorInfo() throws Exception {
        HashMap<String, String> cx = new HashMap<String, String>();
        cx.put("screen", "shop");
        // The error text goes into EC, and the cx entries are merged into the same record.
        stat.onError("boom", cx);
        JSONObject error = cached(SDKConstant.InvokeName.ERRORINFO);
        assertEquals("boom", error.getString("EC"));
        assertEquals("shop", error.getString("screen"));
    }

    @Test
    public void crashHandlerHonoursSwitchAndChains() throws Exception {
        // This is now the SDK's handler from init; it records ERRORINFO with the exception's class
        // and message in EC and then passes the throwable to the test's handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeException crash = new IllegalStateException("crashed here");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertTrue(cached(SDKConstant.InvokeName.ERRORINFO).getString("EC")
                .contains("IllegalStateException: crashed here"));
        assertEquals(Arrays.asList(crash), chained);

        // With auto reporting off, and again after destroy, nothing more is recorded, yet each
        // throwable is still passed on: one record, three chained.
        stat.setAutoErrorReportEnable(false);
        handler.uncaughtException(Thread.currentThread(), crash);
        stat.setAutoErrorReportEnable(true);
        stat.destory();
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, records(ShadowEdataJniUtils.cached, SDKConstant.InvokeName.ERRORINFO).size());
        assertEquals(3, chained.size());
    }

    @Test
    public void feedbackGivesReplyInfo() throws Exception {
        HashMap<String, String> cx = new HashMap<String, String>();
        cx.put("topic", "pay");
        stat.sendFeedback("nice", "30", "f", cx);
        JSONObject reply = cached(SDKConstant.InvokeName.REPLYINFO);
        assertEquals("nice", reply.getString("UC"));
        assertEquals("30", reply.getString("Age"));
        assertEquals("f", reply.getString("Sex"));
        assertEquals("pay", reply.getString("topic"));
    }

    @Test
    public void baseInfoIsSentOnceWithParams() throws Exception {
        stat.setParam("AN", "Game");
        stat.setParam("AVN", "1.2");
        stat.setParam("AVC", "12");
        stat.setParam("CI", "store");
        stat.setParam("IT", "tag");
        stat.setParam("UID", "user-7");
        stat.setWifiReportDataEnable(false);
        stat.onEvent("buy");
        // COMMAND_PARAM 1 uploads; the second call sends no second base info, so sent holds one
        // EVENT and one BASEINFO.
        stat.setParam("COMMAND_PARAM", 1);
        stat.setParam("COMMAND_PARAM", 1);

        assertEquals(1, records(ShadowEdataJniUtils.sent, SDKConstant.InvokeName.EVENT).size());
        List<JSONObject> bases = records(ShadowEdataJniUtils.sent, SDKConstant.InvokeName.BASEINFO);
        assertEquals(1, bases.size());
        JSONObject base = bases.get(0);
        assertEquals(Arrays.asList("Game", "1.2", "12", "store", "tag"), Arrays.asList(base.getString("AN"),
                base.getString("AVN"), base.getString("AVC"), base.getString("CI"), base.getString("IT")));
        // The UID is sent encrypted, and SecurityEncrypt decrypts it back to the value set.
        assertNotEquals("user-7", base.getString("UID"));
        assertEquals("user-7", SecurityEncrypt.getInstance().decrypt(base.getString("UID")));
    }

    @Test
    public void paramsBeforeInitAreIgnored() throws Exception {
        IStatLogic fresh = StatSDK.create();
        // Before init, params, commands and events record nothing anywhere.
        fresh.setParam("AN", "early");
        fresh.setParam("COMMAND_PARAM", 1);
        fresh.onEvent("early");
        assertTrue(ShadowEdataJniUtils.cached.isEmpty() && ShadowEdataJniUtils.stored.isEmpty()
                && ShadowEdataJniUtils.sent.isEmpty());

        fresh.init(context, "ak", null);
        fresh.setWifiReportDataEnable(false);
        fresh.setParam("COMMAND_PARAM", 1);
        fresh.destory();
        // AN was set before init and was dropped, and a null second key leaves EAK out.
        JSONObject base = records(ShadowEdataJniUtils.sent, SDKConstant.InvokeName.BASEINFO).get(0);
        assertFalse(base.has("AN"));
        assertFalse(base.has("EAK"));
    }

    @Test
    public void intervalReschedulesTheReportTask() throws Exception {
        // At a 20 ms interval the report task stores BASEINFO on its own; the test polls up to 3 s
        // and finds exactly one after destroy.
        stat.setParam("intervals", 20);
        for (int i = 0; i < 300 && records(ShadowEdataJniUtils.stored, SDKConstant.InvokeName.BASEINFO).isEmpty(); i++) {
            Thread.sleep(10);
        }
        stat.destory();
        assertEquals(1, records(ShadowEdataJniUtils.stored, SDKConstant.InvokeName.BASEINFO).size());
    }

    @Test
    public void uploadFollowsNetworkAndWifiSwitch() throws Exception {
        // With no network, the command stores the event instead of sending it.
        setNetwork(-1);
        stat.setWifiReportDataEnable(false);
        stat.onEvent("offline");
        stat.setParam("COMMAND_PARAM", 1);
        assertEquals(1, records(ShadowEdataJniUtils.stored, SDKConstant.InvokeName.EVENT).size());
        assertTrue(ShadowEdataJniUtils.sent.isEmpty());

        // On mobile with the Wi-Fi switch on, the event is still only stored, so stored holds two.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        stat.setWifiReportDataEnable(true);
        stat.onEvent("mobile");
        stat.setParam("COMMAND_PARAM", 1);
        assertEquals(2, records(ShadowEdataJniUtils.stored, SDKConstant.InvokeName.EVENT).size());
        assertTrue(ShadowEdataJniUtils.sent.isEmpty());

        // On Wi-Fi the command sends both stored events and empties stored.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        stat.setParam("COMMAND_PARAM", 1);
        assertEquals(2, records(ShadowEdataJniUtils.sent, SDKConstant.InvokeName.EVENT).size());
        assertTrue(ShadowEdataJniUtils.stored.isEmpty());
    }

    @Test
    public void debugModeSwitchesServerUrl() {
        // Debug mode points the static SERVER_URL at the test constant and back at the publish
        // constant; assertSame checks it is the same object.
        stat.setDebugMode(true);
        assertSame(SDKConstant.SDKConfig.TEST_SERVER_URL, SDKConstant.SDKConfig.SERVER_URL);
        stat.setDebugMode(false);
        assertSame(SDKConstant.SDKConfig.PUBLISH_SERVER_URL, SDKConstant.SDKConfig.SERVER_URL);
    }

    @Test
    public void logInfoSetsLevelAndFile() throws Exception {
        File file = new File(SDKConstant.Path.LOG_DEFALUT_PATH, "edata.log");
        // The old log file is deleted, so the file contents checked come from this test alone.
        file.delete();
        ShadowLog.clear();
        // Enabling at level 2 passes 1 in the third slot of the native log info.
        stat.setLogInfo(true, 2);
        assertEquals(1, ShadowEdataJniUtils.logInfo[2]);
        // At this level setParam isn't logged, while setAutoErrorReportEnable is logged once, both
        // to logcat and to edata.log with the prefix "I/StatLogic: StatLogic | ".
        stat.setParam("AN", "quiet");
        stat.setAutoErrorReportEnable(true);
        assertTrue(ShadowLog.getLogsForTag("StatLogic").size() == 1);
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("I/StatLogic: StatLogic | setAutoErrorReportEnable"));
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("setParam"));

        // With logging off, onEvent adds no log entry, so the count stays at 1.
        stat.setLogInfo(false, 1);
        stat.onEvent("silent");
        assertTrue(ShadowLog.getLogsForTag("StatLogic").size() == 1);
    }
}
