/*
 * Tests that Locale loads the language file chosen by DataHandler.languageID, and that
 * ErrorCodeTool turns the operator's XML replies into a code and text pair. english sets the
 * static languageID back to 0 and reloads after each test, so later tests see English.
 */
package com.huawei.ability.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.ability.config.DataHandler;

import j2me.host.J2meHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped language files through Locale, and the server's operator replies through ErrorCodeTool. */
public class LocaleTest {

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    @After
    public void english() {
        DataHandler.languageID = 0;
        Locale.init();
    }

    @Test
    public void loadsTheChosenLanguageOrTheDefault() {
        DataHandler.languageID = 1;
        // Language 1 loads another file, whose songname entry is checked as stored.
        Locale.init();
        assertEquals("\u0646\u0627\u0645 \u0622\u0647\u0646\u06af", Locale.getResource("songname"));
        DataHandler.languageID = 7;
        Locale.init();
        // Id 7 is reset to 0, and English is loaded in its place.
        assertEquals(0, DataHandler.languageID);
        assertEquals("Ringback tone", Locale.getResource("rbt"));
        // A missing key returns an empty string, not null.
        assertEquals("", Locale.getResource("nokey"));
    }

    @Test
    public void readsOperatorResults() {
        Locale.init();
        // A reply with only info gives "000000" and the info text; errcode 300001 gives "111111"
        // with its errdesc; errcode 200001 gives "111111" with "Operation failed" instead of its
        // errdesc.
        assertArrayEquals(new String[] {"000000", "Order placed"},
                ErrorCodeTool.getOperatorResult("<result><info>Order placed</info></result>".getBytes()));
        assertArrayEquals(new String[] {"111111", "No credit"}, ErrorCodeTool.getOperatorResult(
                "<result><errcode>300001</errcode><errdesc>No credit</errdesc></result>".getBytes()));
        assertArrayEquals(new String[] {"111111", "Operation failed"}, ErrorCodeTool.getOperatorResult(
                "<result><errcode>200001</errcode><errdesc>db down</errdesc></result>".getBytes()));
        // A truncated reply gives null, and whitespace between tags doesn't change the results.
        assertNull(ErrorCodeTool.getOperatorResult("<result><info>x</in".getBytes()));
        assertArrayEquals(new String[] {"111111", "No credit"}, ErrorCodeTool.getOperatorResult(
                "<result>\n <errcode>300001</errcode>\n <errdesc>No credit</errdesc>\n</result>".getBytes()));
        assertArrayEquals(new String[] {"111111", "Operation failed"}, ErrorCodeTool.getOperatorResult(
                "<result>\n <errcode>200001</errcode>\n <errdesc>db down</errdesc>\n</result>".getBytes()));
    }
}
