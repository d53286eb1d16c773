/*
 * Runs download.HttpThread against an HttpServer on a local port and collects each result through
 * its listener: the body bytes from onFinish, or "error " plus the mode from onError. The server
 * answers with a Content-Length or chunked, records each request's method and body in posted, and
 * answers 404 to other paths.
 */
package com.huawei.ability.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import j2me.host.J2meHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** One-shot fetches with download.HttpThread from a local server. */
public class HttpThreadTest {
    static HttpServer server;
    static String base;
    static final BlockingQueue<String> posted = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", HttpThreadTest::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** /len/N answers N bytes with a Content-Length, /chunked/N without; anything else is 404 */
    static void serve(HttpExchange ex) throws java.io.IOException {
        // The whole request body is read, so a posted body shows up in posted.
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1;) {
            bos.write(c);
        }
        posted.add(ex.getRequestMethod() + " " + bos);
        // "/len/5" splits into "", "len" and "5"; a path with fewer parts, such as "/missing",
        // gets 404 with no body.
        String[] p = ex.getRequestURI().getPath().split("/");
        if (p.length < 3) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] body = body(Integer.parseInt(p[2]));
            // A length of 0 makes HttpServer send the body chunked, so the client has to read to
            // the end of the stream without a size.
            ex.sendResponseHeaders(200, "len".equals(p[1]) ? body.length : 0);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    static byte[] body(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // The letters a to z repeated, so a short or shifted body fails the byte compare.
            b[i] = (byte) ('a' + i % 26);
        }
        return b;
    }

    /**
     * The third argument is the POST body, null where nothing is posted; the wait lasts up to 10 s
     * and gives null on a timeout.
     */
    static Object fetch(String url, String post) throws InterruptedException {
        final BlockingQueue<Object> out = new LinkedBlockingQueue<Object>();
        new HttpThread(url, new HttpListener() {
            public void onSetSize(int size) { }
            public void onProgress(int percent) { }
            public void onFinish(byte[] result, int size) { out.add(result); }
            public void onError(int mode, String data) { out.add("error " + mode); }
        }, post).start();
        return out.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void givesTheExactBodyWithOrWithoutLength() throws Exception {
        // Sizes run from a single byte to 50000, each fetched both with and without a length.
        int[] sizes = {1, 2, 3, 1000, 50000};
        for (int i = 0; i < sizes.length; i++) {
            assertArrayEquals("len " + sizes[i], body(sizes[i]), (byte[]) fetch(base + "/len/" + sizes[i], null));
            assertArrayEquals("chunked " + sizes[i], body(sizes[i]),
                    (byte[]) fetch(base + "/chunked/" + sizes[i], null));
        }
        // Earlier requests are cleared so the poll sees only the POST.
        posted.clear();
        assertArrayEquals(body(10), (byte[]) fetch(base + "/len/10", "902"));
        assertEquals("POST 902", posted.poll());
    }

    @Test
    public void answersAnErrorWhenTheServerFailsOrIsDown() throws Exception {
        // A 404 and a refused connection both come back as mode -1.
        assertEquals("error -1", fetch(base + "/missing", null));
        // Binding a free port and closing it leaves a port nothing listens on.
        java.net.ServerSocket down = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = down.getLocalPort();
        down.close();
        assertEquals("error -1", fetch("http://127.0.0.1:" + port + "/len/5", null));
    }
}
