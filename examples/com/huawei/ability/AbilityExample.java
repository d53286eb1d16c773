/*
 * Runs the J2ME library against its MicroEmulator host in a JUnit test, with J2meHost.setUp first.
 * A JDK HttpServer on a free loopback port serves the download, and its address is written into
 * DataHandler's shared static settings before the download manager is created. The onFinish
 * callback puts a line on a queue that the test polls for up to twenty seconds, which makes the
 * test wait for the background transfer. The lyric text is then written to the temp store and read
 * back, and those bytes are what LRCUtil parses. Finally two contacts are committed to the PIM
 * contact list, and PimProcess reads their numbers back.
 */
package com.huawei.ability;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.download.DownLoadManagerListener;
import com.huawei.ability.download.DownLoadTaskInfo;
import com.huawei.ability.download.DownLoadTaskManager;
import com.huawei.ability.lyric.LRCUtil;
import com.huawei.ability.pim.PimProcess;
import com.huawei.ability.storage.StorageManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import j2me.host.J2meHost;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.Test;

/**
 * A MIDlet's use of the J2ME library on its MicroEmulator host: a download from a local server,
 * temp data in the store, a parsed lyric and the contacts' numbers. Prints each result.
 */
public class AbilityExample {

    /**
     * Two header tags followed by two lines stamped [mm:ss.xx]; the time array and getText below
     * are read after this text is parsed.
     */
    static final String LRC = "[ti:Rain]\n[ar:Singer]\n[00:01.00]first line\n[00:04.50]second line\n";

    @Test
    public void run() throws Exception {
        J2meHost.setUp();

        // the content server, on this machine
        final byte[] song = new byte[30000];
        // Port 0 lets the system choose a free port, read back from getAddress when the server
        // address is set; backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().add("Content-Type", "audio/amr");
                // The 30000-byte body length is sent as a fixed Content-Length before the body is
                // written.
                ex.sendResponseHeaders(200, song.length);
                ex.getResponseBody().write(song);
                ex.close();
            }
        });
        server.start();
        // The URL has no trailing '/', matching the form DataHandler.serverAddress documents, so
        // the path added below starts with '/'.
        DataHandler.serverAddress = "http://127.0.0.1:" + server.getAddress().getPort();
        DataHandler.basicInfo.downLoadPath = "E:/IDMAPPS/download/";

        // Only onFinish adds to this queue; poll returns null after the timeout, so a download
        // that never finishes prints "null".
        final LinkedBlockingQueue done = new LinkedBlockingQueue();
        DownLoadTaskManager downloads = DownLoadTaskManager.getInstance(new DownLoadManagerListener() {
            public void onCancel(DownLoadTaskInfo t, boolean ok) { }
            public void onContinue(DownLoadTaskInfo t, boolean ok) { }
            public void onFinish(DownLoadTaskInfo t, String code, boolean ok) { done.add(t.finishUrl + " code " + code); }
            public void onProcess(DownLoadTaskInfo t, int percent, long usedTime) { }
            public void onStart(DownLoadTaskInfo t) { System.out.println("download started: " + t.showName); }
            public void onStop(DownLoadTaskInfo t, boolean ok) { }
        });
        downloads.init("demo");
        Vector added = downloads.addDownLoadTask(DataHandler.serverAddress + "/music/song.amr",
                "file:///E:/IDMAPPS/download/song.amr");
        // The first element of the returned Vector is printed as the add call's result code.
        System.out.println("download added: code " + added.elementAt(0));
        System.out.println("download finished: " + done.poll(20, TimeUnit.SECONDS));
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);

        StorageManager storage = new StorageManager();
        System.out.println("temp data stored: code " + storage.addTempData("lyric", LRC.getBytes("UTF-8")));
        byte[] lyric = storage.getTempData("lyric");
        // getTempData may answer null, which is printed as "none"; that same value is what the
        // parser receives next.
        System.out.println("temp data read: " + (lyric == null ? "none" : lyric.length + " bytes"));

        LRCUtil lrc = new LRCUtil();
        // Index 0 of getLrcInfo is printed as the title and index 1 as the singer.
        System.out.println("lyric parsed: " + lrc.paser(lyric) + ", title " + lrc.getLrcInfo()[0]
                + ", singer " + lrc.getLrcInfo()[1]);
        // time and getText share the same index, one entry per timed lyric line.
        for (int i = 0; i < lrc.time.length; i++) {
            System.out.println("  at " + lrc.time[i] + " s: " + lrc.getText(i));
        }

        // the phone's contact book
        ContactList book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE, "Contacts");
        // Ann gets a formatted name, while Bo below gets a structured NAME array, so both ways of
        // naming a contact are exercised.
        Contact ann = book.createContact();
        ann.addString(Contact.FORMATTED_NAME, Contact.ATTR_NONE, "Ann Lee");
        ann.addString(Contact.TEL, Contact.ATTR_NONE, "+4930123456");
        ann.commit();
        Contact bo = book.createContact();
        bo.addStringArray(Contact.NAME, Contact.ATTR_NONE, new String[] {"Li", "Bo"});
        bo.addString(Contact.TEL, Contact.ATTR_NONE, "10086");
        bo.commit();
        Vector numbers = new PimProcess().getPhoneNumber();
        for (int i = 0; i < numbers.size(); i++) {
            // Each element is a String[] whose first two entries are printed as a pair.
            String[] pair = (String[]) numbers.elementAt(i);
            System.out.println("contact: " + pair[0] + " " + pair[1]);
        }
    }
}
