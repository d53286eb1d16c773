/*
 * Runs FileIOThread through each job type and records the FileIOListener callbacks in order in
 * calls, keeping the last payload in answer. run starts one thread and waits for it, so each job
 * ends before the next begins and later jobs can rely on files written by earlier ones. A second
 * test runs FileBufferThread over a temporary mp3 and collects the progress values it reports.
 */
package com.huawei.ability.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;

import j2me.host.J2meHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** FileIOThread's jobs answer through FileIOListener; FileBufferThread reports buffering progress. */
public class FileIOThreadTest implements FileIOListener {

    private static final String DIR = "file:///E:/io/";

    /**
     * Each callback adds a token and a space, so a whole sequence of callbacks compares as one
     * string.
     */
    private String calls = "";
    private Object answer;

    public void searchFile(Vector result, boolean isDir) {
        calls += "search ";
        answer = result;
    }

    public void readFile(String content, boolean isContinue) {
        calls += "read " + isContinue + " ";
        answer = content;
    }

    public void readByteFile(byte[] data, boolean isContinue) {
        calls += "bytes " + isContinue + " ";
        answer = data;
    }

    public void result(boolean isSuccess) {
        calls += isSuccess + " ";
    }

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    /**
     * Joining with a five-second limit and then checking isAlive turns a hung job into a failure
     * instead of a blocked test.
     */
    void run(FileIOThread t) throws InterruptedException {
        t.start();
        t.join(5000);
        assertFalse(t.isAlive());
    }

    @Test
    public void doesEachJob() throws Exception {
        // Both writes report true, including the one into sub, a folder that does not exist
        // beforehand.
        run(new FileIOThread(DIR, "a.txt", "héllo", FileIOThread.STATE_WRITE_FILE, this));
        run(new FileIOThread(DIR + "sub/", "b.bin", new byte[] {1, 2, 3}, FileIOThread.STATE_WRITE_BYTE_FILE, this));
        run(new FileIOThread(DIR + "a.txt", FileIOThread.STATE_READ_FILE, this));
        // The é checks that text survives the write and read round trip unchanged.
        assertEquals("héllo", answer);
        run(new FileIOThread(DIR + "sub/b.bin", FileIOThread.STATE_READ_BYTE_FILE, this));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) answer);
        run(new FileIOThread(DIR, 1000, FileIOThread.STATE_IS_SAVE, this));
        run(new FileIOThread(DIR, FileIOThread.STATE_SEARCH_FILE, this));
        assertEquals(new HashSet(Arrays.asList("a.txt", "b.bin")), new HashSet((Vector) answer));
        // The order is: two write results, the text read and the byte read (each with isContinue
        // true), true for the 1000-byte free-space check, then the search. The search returns bare
        // file names, and b.bin shows it reaches into sub.
        assertEquals("true true read true bytes true true search ", calls);

        calls = "";
        run(new FileIOThread(DIR, "a.txt", FileIOThread.STATE_DELETE_FILE, this));
        // Deleting the same file twice gives true and then false, and reading it afterwards gives
        // read false with null content.
        run(new FileIOThread(DIR, "a.txt", FileIOThread.STATE_DELETE_FILE, this));
        run(new FileIOThread(DIR + "a.txt", FileIOThread.STATE_READ_FILE, this));
        assertNull(answer);
        // The folder delete removes sub together with b.bin and reports true.
        run(new FileIOThread(DIR + "sub/", FileIOThread.STATE_DELETE_DIR_FILE, this));
        assertFalse(new File(J2meHost.getFsDir(), "E:/io/sub").exists());
        assertEquals("true false read false true ", calls);
    }

    @Test
    public void reportsBufferProgress() throws Exception {
        File f = new File(J2meHost.getFsDir(), "E:/buf.mp3");
        Files.write(f.toPath(), new byte[100000]);
        final Vector percents = new Vector();
        FileBufferListener l = new FileBufferListener() {
            public void onBufferPercent(int p) {
                percents.addElement(new Integer(p));
            }
        };
        // totalFilesize is a static field read by the thread, and progress is in thousandths:
        // 100000*1000/5000000 = 20 here, and 100000*1000/100000 = 1000 below.
        FileBufferThread.totalFilesize = 5000000;
        FileBufferThread part = new FileBufferThread("file:///E:/buf.mp3", l, true);
        part.start();
        waitFor(percents, 1);
        // Closing the file and then interrupting ends the partial thread, and the join confirms it
        // stopped.
        part.closeFile();
        part.interrupt();
        part.join(5000);
        assertFalse(part.isAlive());

        FileBufferThread.totalFilesize = 100000;
        FileBufferThread done = new FileBufferThread("file:///E:/buf.mp3", l, true);
        done.start();
        waitFor(percents, 2);
        // Exact equality also shows the first thread reported 20 only once before it was stopped.
        assertEquals(Arrays.asList(new Integer(20), new Integer(1000)), percents);
        done.deletFile();
        done.interrupt();
        done.join(5000);
        assertFalse(f.exists());
        assertEquals("musicclienttemp", DataHandler.playMusicName);
    }

    /**
     * Polls up to 100 times at 20 ms each, about two seconds, and returns without failing; the
     * assertion that follows catches a shortfall.
     */
    static void waitFor(Vector v, int n) throws InterruptedException {
        for (int i = 0; i < 100 && v.size() < n; i++) {
            Thread.sleep(20);
        }
    }
}
