/*
 * Tests Log, whose level, directory and print flag are static, so close() resets them after each
 * test to keep the two tests independent. Entries go both to System.out, captured by swapping the
 * stream, and to a "log_*.log" file that may be written after the calls return, so the file is
 * polled. The second test checks how Log picks its directory when a marker file named after the
 * log folder already exists beside it.
 */
package com.huawei.ability.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Log writes entries at or above its level to the console and to its file while the app runs. */
public class LogTest {

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    /**
     * Runs after every test because Log keeps its state in static fields.
     */
    @After
    public void close() {
        Log.closeLog(false);
        Log.isPrintLog = false;
        Log.setLogLevel(Log.INFO);
    }

    /**
     * Log file names are only matched by prefix and suffix, since the middle part is not fixed by
     * the test.
     */
    static File[] logs(String dir) {
        return new File(J2meHost.getFsDir(), dir).listFiles((d, n) -> n.startsWith("log_") && n.endsWith(".log"));
    }

    @Test
    public void writesEntriesAtOrAboveTheLevel() throws Exception {
        // Only the parent E:/log is created on the host; the test still expects the log file
        // inside hwodp_log.
        new File(J2meHost.getFsDir(), "E:/log").mkdirs();
        Log.setLogDir("file:///E:/log/hwodp_log/");
        Log.setLogLevel(Log.INFO);
        Log.initLog();
        Log.initLogFile();
        assertTrue(Log.isPrintLog);
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Autoflush makes each println visible in the buffer at once; the finally block restores
        // stdout even if a call throws.
        System.setOut(new PrintStream(console, true));
        try {
            Log.v("T", "v-msg");
            Log.d("T", "d-msg");
            Log.i("T", "i-msg");
            Log.w("T", "w-msg", new IllegalStateException("bad"));
            Log.e("T", new RuntimeException("boom"));
        } finally {
            System.setOut(out);
        }
        // Console lines are formatted as "[level][tag]message".
        assertTrue(console.toString().contains("[Inf][T]i-msg"));

        File[] files = logs("E:/log/hwodp_log");
        assertEquals(1, files.length);
        String text = "";
        // Rereads up to 50 times, 100 ms apart (about 5 seconds), and stops as soon as "boom", the
        // last entry, is present.
        for (int i = 0; i < 50 && !text.contains("boom"); i++) {
            Thread.sleep(100);
            text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        }
        assertTrue(text, text.contains(" [Inf]"));
        assertTrue(text.contains("T: i-msg"));
        // A throwable is logged after the message on a new line as its toString, " | ", then its
        // message.
        assertTrue(text.contains("T: w-msg\njava.lang.IllegalStateException: bad | bad"));
        assertTrue(text.contains("java.lang.RuntimeException: boom | boom"));
        // At INFO the verbose and debug calls leave no trace in the file.
        assertFalse(text.contains("v-msg"));
        assertFalse(text.contains("d-msg"));
    }

    @Test
    public void findsTheLogFolderBesideItsMarker() throws Exception {
        // With hwodp_log.txt present in E:/log2, Log is expected to use E:/log2/ itself, not the
        // hwodp_log subfolder.
        File marker = new File(J2meHost.getFsDir(), "E:/log2/hwodp_log.txt");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        Log.setLogDir("file:///E:/log2/hwodp_log/");
        Log.initLogFile();
        assertEquals("file:///E:/log2/", Log.getLogDir());
        assertEquals(1, logs("E:/log2").length);
    }
}
