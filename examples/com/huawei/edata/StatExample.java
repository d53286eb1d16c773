/*
 * Drives the statistics SDK through one session: init with two keys, two params, Wi-Fi reporting
 * turned off, a page visit, an event with custom key-values, an error, feedback, a command param
 * and destory. It then prints the three lists held on ShadowEdataJniUtils (cached, stored and
 * sent), showing the first two strings of each record.
 */
package com.huawei.edata;

import com.huawei.edata.api.IStatLogic;
import com.huawei.edata.api.impl.StatSDK;
import com.huawei.edata.jni.ShadowEdataJniUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * An app's use of the statistics SDK; prints the records its native stand-in was handed.
 */
@RunWith(RobolectricTestRunner.class)
public class StatExample {

    @Test
    public void run() {
        IStatLogic stat = StatSDK.create();
        stat.init(RuntimeEnvironment.getApplication(), "demo-app-key", "partner-key");
        stat.setParam("AN", "Demo");
        stat.setParam("UID", "player-1");
        stat.setWifiReportDataEnable(false);

        stat.startPage("MainMenu");
        stat.stopPage();
        HashMap<String, String> cx = new HashMap<String, String>();
        cx.put("item", "sword");
        stat.onEvent("buy", "shop", cx);
        stat.onError("texture missing");
        stat.sendFeedback("fun game", "25", "m");
        stat.setParam("COMMAND_PARAM", 1);
        stat.destory();

        print("kept", ShadowEdataJniUtils.cached);
        print("stored", ShadowEdataJniUtils.stored);
        print("sent", ShadowEdataJniUtils.sent);
    }

    /**
     * Each record needs at least two entries; indexing record[1] throws on a shorter one.
     */
    private static void print(String name, List<String[]> records) {
        System.out.println(name + ": " + records.size() + " record(s)");
        for (String[] record : records) {
            System.out.println("  " + record[0] + " " + record[1]);
        }
    }
}
