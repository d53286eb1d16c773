/*
 * Drives DownLoadTaskManager against an HttpServer on a local port that serves the same 20000
 * bytes for most paths, and checks the files it leaves under E:/IDMAPPS/download in the J2meHost
 * file tree. The listener turns callbacks into strings in events, which expect compares regardless
 * of order; a finished file is stored encrypted and is checked by decrypting it with FileEncrypt.
 * Paths starting with /slow send 4096 bytes and hold the rest on gate, so a test can pause, save
 * or cancel a task mid-transfer, while ranges records Range headers and the bodies posted to
 * /missing and /notify.
 */
package com.huawei.ability.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.encrypt.FileEncrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import j2me.host.J2meHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Managed downloads from a local server to the card, as a MIDlet drives DownLoadTaskManager. */
public class DownLoadTaskManagerTest {
    static final String DIR = "file:///E:/IDMAPPS/download/";
    static final byte[] DATA = new byte[20000];
    static HttpServer server;
    static String base;
    /**
     * Volatile because server threads read it; setUp makes a new latch for each test and release
     * opens it, so no reply stays held past its test.
     */
    static volatile CountDownLatch gate;
    static final BlockingQueue<String> ranges = new LinkedBlockingQueue<String>();
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    DownLoadTaskManager m;

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        for (int i = 0; i < DATA.length; i++) {
            // i*31 alone repeats every 256 bytes, since 256*31 is a multiple of 256; adding i/256
            // makes each block differ, so bytes written at a wrong offset on resume would not
            // match.
            DATA[i] = (byte) (i * 31 + i / 256);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor the server handles exchanges on one thread, and a slow reply waiting
        // on gate would block every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", DownLoadTaskManagerTest::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        DataHandler.basicInfo.downLoadPath = "E:/IDMAPPS/download/";
    }

    @AfterClass
    public static void stop() {
        DataHandler.basicInfo.downLoadPath = "";
        server.stop(0);
    }

    static void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        // These record the path and the posted body, then answer 404 with no body.
        if (path.startsWith("/missing") || path.startsWith("/notify")) {
            ranges.add(path + " " + new String(ex.getRequestBody().readAllBytes()));
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // /slowwhole ignores any Range header, so a resumed request gets the whole body with 200.
        String range = path.startsWith("/slowwhole") ? null : ex.getRequestHeaders().getFirst("Range");
        // The start is cut between the "bytes=" prefix and the dash, so "bytes=4096-20000" gives
        // 4096.
        int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (range != null) {
            ranges.add(path + " " + range);
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
        }
        // The type decides the extension the manager gives a target named without one: .amr for
        // audio/amr, .mp3 for this type, as the last test checks.
        ex.getResponseHeaders().add("Content-Type", path.endsWith(".bin") ? "application/x-odd" : "audio/amr");
        ex.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
        OutputStream os = ex.getResponseBody();
        try {
            // A request to a slow path without a range stops after 4096 bytes until the latch
            // opens or 10 s pass, then sends the rest; once the latch is open the wait returns at
            // once, so a resumed /slowwhole request flows straight through.
            if (path.startsWith("/slow") && range == null) {
                os.write(DATA, 0, 4096);
                os.flush();
                gate.await(10, TimeUnit.SECONDS);
                from = 4096;
            }
            os.write(DATA, from, DATA.length - from);
            os.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    @Before
    public void setUp() {
        gate = new CountDownLatch(1);
        ranges.clear();
        m = DownLoadTaskManager.getInstance(new DownLoadManagerListener() {
            public void onCancel(DownLoadTaskInfo t, boolean ok) { events.add("cancel " + t.showName + " " + ok); }
            public void onContinue(DownLoadTaskInfo t, boolean ok) { events.add("continue " + t.showName); }
            public void onFinish(DownLoadTaskInfo t, String code, boolean ok) { events.add("finish " + t.showName + " " + code + " " + ok); }
            // Only the 100 percent call is recorded, so each download gives a fixed number of
            // events whatever its chunking.
            public void onProcess(DownLoadTaskInfo t, int percent, long used) { if (percent == 100) events.add("process " + t.showName + " 100"); }
            public void onStart(DownLoadTaskInfo t) { events.add("start " + t.showName); }
            public void onStop(DownLoadTaskInfo t, boolean ok) { events.add("stop " + t.showName + " " + ok); }
        });
    }

    @After
    public void release() {
        // Opens the gate so any server thread still held can finish, and puts back the download
        // window fields that some tests change.
        gate.countDown();
        DataHandler.downloadStartTime = 200;
        DataHandler.downloadOverTime = 600;
    }

    /** the listener hears these, in any order (a thread may report before its start is told) */
    void expect(String... want) throws InterruptedException {
        java.util.List<String> got = new java.util.ArrayList<String>();
        // Takes exactly want.length events, each waited for up to 10 s; any further events stay
        // queued for the next expect or poll.
        for (int i = 0; i < want.length; i++) {
            got.add(events.poll(10, TimeUnit.SECONDS));
        }
        // Both lists are sorted, so the order of arrival does not matter while repeated events
        // still count.
        java.util.Collections.sort(got);
        java.util.List<String> w = new java.util.ArrayList<String>(java.util.Arrays.asList(want));
        java.util.Collections.sort(w);
        assertEquals(w, got);
    }

    static DownLoadTaskInfo task(Vector r, String code) {
        assertEquals(code, r.elementAt(0));
        return (DownLoadTaskInfo) r.elementAt(1);
    }

    static void waitFor(DownLoadTaskInfo t, long size) throws InterruptedException {
        // Polls for up to 5 s; slow paths stall at 4096 bytes, which is what the callers wait for.
        for (int i = 0; i < 500 && t.downloadSize != size; i++) {
            Thread.sleep(10);
        }
        assertEquals(size, t.downloadSize);
    }

    static void assertSaved(DownLoadTaskInfo t, String name) throws Exception {
        assertEquals(DIR + name, t.finishUrl);
        File f = new File(J2meHost.getFsDir(), t.finishUrl.substring(8));
        // The stored file must differ from DATA, being encrypted, yet decrypt back to it exactly.
        assertFalse(java.util.Arrays.equals(DATA, Files.readAllBytes(f.toPath())));
        assertTrue(FileEncrypt.decryptFile(t.finishUrl, "file:///E:/plain.out"));
        assertArrayEquals(DATA, Files.readAllBytes(new File(J2meHost.getFsDir(), "E:/plain.out").toPath()));
    }

    @Test
    public void downloadsEncryptsAndKeepsTheFinishedTask() throws Exception {
        m.init("a");
        DownLoadTaskInfo t = task(m.addDownLoadTask(base + "/song.amr", DIR + "song.amr"), "0");
        expect("start song.amr", "process song.amr 100", "finish song.amr 0 true");
        // State 6 is what a task reaches after a successful finish here, and the temp_ file it was
        // written to is gone.
        assertEquals(6, t.state);
        assertSaved(t, "song.amr");
        assertFalse(new File(J2meHost.getFsDir(), "E:/IDMAPPS/download/temp_song.amr").exists());
        assertSame(t, m.getFinishTask(t.finishUrl));
        assertNull(m.getFinishTask(DIR + "other.amr"));
        // A second init reloads the finished task from storage as a new object, so it is matched
        // by finishUrl rather than identity.
        m.init("a");
        DownLoadTaskInfo kept = (DownLoadTaskInfo) m.getFinishTask().elementAt(0);
        assertEquals(t.finishUrl, kept.finishUrl);
        m.removeFinishTask(kept);
        // After removeFinishTask another init finds nothing, so the removal was stored too.
        m.init("a");
        assertTrue(m.getAllTask().isEmpty());
    }

    /**
     * Starts a slow download, waits for its first 4096 bytes and pauses it, then opens the gate
     * and joins the old thread so it cannot still be writing when the task is resumed.
     */
    private DownLoadTaskInfo pausedMidway(String name) throws Exception {
        DownLoadTaskInfo t = task(m.addDownLoadTask(base + "/" + name, DIR + name), "0");
        expect("start " + name);
        waitFor(t, 4096);
        DownLoadThread old = m.getDownLoadThread(t.taskID);
        assertEquals(0, m.pauseTask(t));
        expect("stop " + name + " true");
        gate.countDown();
        old.join(5000);
        return t;
    }

    @Test
    public void pausedTaskResumesFromTheBytesOnTheCard() throws Exception {
        m.init("b");
        DownLoadTaskInfo t = pausedMidway("slow1.amr");
        // A paused task has state 2, and its temp_ file holds exactly the bytes counted so far.
        assertEquals(2, t.state);
        long onCard = t.downloadSize;
        assertEquals(onCard, new File(J2meHost.getFsDir(), "E:/IDMAPPS/download/temp_slow1.amr").length());
        // Adding the existing task again resumes it, reported by continue instead of start, with a
        // Range from the bytes on the card to DATA.length.
        task(m.addDownLoadTask(t), "0");
        expect("continue slow1.amr", "process slow1.amr 100", "finish slow1.amr 0 true");
        assertEquals("/slow1.amr bytes=" + onCard + "-" + DATA.length, ranges.poll(5, TimeUnit.SECONDS));
        assertSaved(t, "slow1.amr");
    }

    @Test
    public void resumeStartsOverWhenTheServerIgnoresTheRange() throws Exception {
        m.init("h");
        DownLoadTaskInfo t = pausedMidway("slowwhole.amr");
        task(m.addDownLoadTask(t), "0");
        expect("continue slowwhole.amr", "process slowwhole.amr 100", "finish slowwhole.amr 0 true");
        // The server answered the resumed request with the whole body and 200, yet the saved file
        // is exactly DATA, so those bytes were not appended to the ones already held.
        assertSaved(t, "slowwhole.amr");
    }

    @Test
    public void savedTasksComeBackAndStartAllTaskRunsThem() throws Exception {
        m.init("c");
        DownLoadTaskInfo t = task(m.addDownLoadTask(base + "/slow2.amr", DIR + "slow2.amr"), "0");
        // While slow2 is running, the second task is answered with code 3.
        DownLoadTaskInfo w = task(m.addDownLoadTask(base + "/wait.amr", DIR + "wait.amr"), "3");
        waitFor(t, 4096);
        DownLoadThread old = m.getDownLoadThread(t.taskID);
        // saveTask stores both tasks while slow2 is mid-transfer, and the following init reads
        // them back with state 2.
        m.saveTask();
        gate.countDown();
        old.join(5000);
        m.init("c");
        Vector all = m.getAllTask();
        assertEquals(2, all.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(2, ((DownLoadTaskInfo) all.elementAt(i)).state);
        }
        // Drops the events of the first run that no expect took, so only those of startAllTask are
        // matched.
        events.clear();
        m.startAllTask();
        expect("continue slow2.amr", "process slow2.amr 100", "finish slow2.amr 0 true",
                "continue wait.amr", "process wait.amr 100", "finish wait.amr 0 true");
        // slow2 resumes with a Range from the 4096 bytes it held before saveTask.
        assertEquals("/slow2.amr bytes=4096-" + DATA.length, ranges.poll(5, TimeUnit.SECONDS));
        assertSaved(m.getFinishTask(DIR + "slow2.amr"), "slow2.amr");
        m.clearCache();
        assertTrue(m.getAllTask().isEmpty());
        m.init("c");
        assertTrue(m.getAllTask().isEmpty());
    }

    @Test
    public void quitAndCancelStopTasks() throws Exception {
        m.init("d");
        DownLoadTaskInfo t = task(m.addDownLoadTask(base + "/slow3.amr", DIR + "slow3.amr"), "0");
        DownLoadTaskInfo w = task(m.addDownLoadTask(base + "/later.amr", DIR + "later.amr"), "3");
        expect("start slow3.amr");
        // Quitting a task that has not started stops it with state 2, and quitting it again
        // answers -1.
        assertEquals(0, m.quitTask(w));
        expect("stop later.amr true");
        assertEquals(2, w.state);
        assertEquals(-1, m.quitTask(w));
        waitFor(t, 4096);
        File temp = new File(J2meHost.getFsDir(), "E:/IDMAPPS/download/temp_slow3.amr");
        assertTrue(temp.exists());
        m.cancelTask(t);
        expect("cancel slow3.amr true");
        assertFalse(temp.exists());
        w.notifyURI = base + "/notify";
        ranges.clear();
        // With notifyURI set, cancelling posts "902" to it, which the server records.
        m.cancelTask(w);
        expect("cancel later.amr true");
        assertEquals("/notify 902", ranges.poll(5, TimeUnit.SECONDS));
        assertTrue(m.getAllTask().isEmpty());
        // With the gate open, the cancelled slow3 thread must report nothing more within 300 ms.
        gate.countDown();
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void pausedOrQuitTimedTasksLeaveTheTimerList() throws Exception {
        m.init("i");
        // With downloadOverTime 0 the timed tasks do not run here; pausing one and quitting the
        // other each takes it off getVector(4) while getAllTask still holds both.
        DataHandler.downloadOverTime = 0;
        DownLoadTaskInfo p = task(m.addTimerTask(base + "/tp.amr", DIR + "tp"), "0");
        DownLoadTaskInfo q = task(m.addTimerTask(base + "/tq.amr", DIR + "tq"), "0");
        assertEquals(0, m.pauseTask(p));
        assertEquals(0, m.quitTask(q));
        expect("stop tp true", "stop tq true");
        assertTrue(m.getVector(4).isEmpty());
        assertEquals(2, m.getAllTask().size());
        m.timerTaskGo();
        m.clearCache();
    }

    @Test
    public void anOfflineStreamTaskKeepsItsTable() throws Exception {
        DownLoadTaskInfo t = new DownLoadTaskInfo();
        t.downloadFlag = DownLoadTaskInfo.OFFLINE_STREAM_FLAG;
        // Both the serialize pair and the stream write and read keep the table key of an offline
        // stream task.
        assertEquals("OfflineStreamTaskTable", DownLoadTaskInfo.deserialize(t.serialize()).getKey());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        t.write(new DataOutputStream(bos));
        DownLoadTaskInfo back = new DownLoadTaskInfo();
        back.read(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        assertEquals("OfflineStreamTaskTable", back.getKey());
    }

    @Test
    public void timedTaskStartsInsideTheWindow() throws Exception {
        m.init("e");
        m.watchTask = null;
        DataHandler.downloadStartTime = 0;
        DataHandler.downloadOverTime = 2400;
        // With downloadStartTime 0 and downloadOverTime 2400 the timed task starts at once,
        // reported as continue rather than start.
        DownLoadTaskInfo t = task(m.addTimerTask(base + "/timed.amr", DIR + "timed.amr"), "0");
        expect("continue timed.amr", "process timed.amr 100", "finish timed.amr 0 true");
        assertSaved(t, "timed.amr");
    }

    @Test
    public void playTaskWaitsForThePlayerBeforeFinishing() throws Exception {
        m.init("f");
        DownLoadTaskInfo t = task(m.addDownLoadPlayTask(base + "/play.amr", DIR + "play.amr"), "0");
        // A play task is published through playInfo and downAndPlayTaskID, and plays from its
        // temp_ file while it downloads.
        assertSame(t, DataHandler.playInfo);
        assertEquals(t.taskID, DataHandler.downAndPlayTaskID);
        expect("start play.amr", "process play.amr 100");
        assertEquals(DIR + "temp_play.amr", t.playUrl);
        // No finish arrives within 300 ms; it only comes once isNeedPlay is set to false below.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        DataHandler.isNeedPlay = false;
        expect("finish play.amr 0 true");
        assertSaved(t, "play.amr");
    }

    @Test
    public void answersCodesForPresentFilesDuplicatesAndTooManyTasks() throws Exception {
        m.init("g");
        new File(J2meHost.getFsDir(), "E:/IDMAPPS/download").mkdirs();
        Files.write(new File(J2meHost.getFsDir(), "E:/IDMAPPS/download/dup.amr").toPath(), new byte[1]);
        // A file of the target name already on the card makes the add answer 6.
        task(m.addDownLoadTask(base + "/dup.amr", DIR + "dup"), "6");
        m.setNeedCheckLocalExistFile(false);
        // With the local check off, reDownload retries the refused add, and the file is saved as
        // dup[1].amr beside the existing one.
        DownLoadTaskInfo t = task(m.reDownload(), "0");
        expect("start dup", "process dup 100", "finish dup 0 true");
        assertSaved(t, "dup[1].amr");

        // The target name has no extension, so the manager adds one from the Content-Type and this
        // file becomes odd.mp3.
        DownLoadTaskInfo odd = task(m.addDownLoadTask(base + "/odd.bin", DIR + "odd"), "0");
        expect("start odd", "process odd 100", "finish odd 0 true");
        assertSaved(odd, "odd.mp3");

        DownLoadTaskInfo lost = task(m.addDownLoadTask(base + "/missing.amr", DIR + "missing"), "0");
        // A 404 ends the task with that code, failure and state 3.
        expect("start missing", "finish missing 404 false");
        assertEquals(3, lost.state);
        // Binding a free port and closing it leaves a port where the connection is refused,
        // reported as -1.
        java.net.ServerSocket down = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        down.close();
        task(m.addDownLoadTask("http://127.0.0.1:" + down.getLocalPort() + "/x.amr", DIR + "down"), "0");
        expect("start down", "finish down -1 false");

        // The timed tasks added here do not start and fill the list, so that a repeated URL then
        // answers 1 and one more task answers 2.
        DataHandler.downloadOverTime = 0;
        for (int i = 2; i < DownLoadTaskBase.MAXNUMDOWN; i++) {
            task(m.addTimerTask(base + "/t" + i + ".amr", DIR + "t" + i), "0");
        }
        task(m.addTimerTask(base + "/t2.amr", DIR + "t2"), "1");
        task(m.addDownLoadTask(base + "/more.amr", DIR + "more"), "2");
        m.clearCache();
        assertTrue(m.getAllTask().isEmpty());
    }
}
