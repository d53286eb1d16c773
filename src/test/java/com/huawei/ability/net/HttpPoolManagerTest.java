/*
 * Tests HttpPoolManager's shared pools and a one-worker HttpRequestManager against a local
 * HttpServer on a free port. serve records each request in seen and can hold a response on a
 * latch, which lets the tests cancel a request in flight or keep the only worker busy. The
 * listener writes every outcome into results, and next() takes them in arrival order. The static
 * latches count down only once, so stop() releases them to free handlers still waiting.
 */
package com.huawei.ability.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import j2me.host.J2meHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Pooled requests through HttpPoolManager against a local server. */
public class HttpPoolManagerTest {
    static HttpServer server;
    static String base;
    /**
     * Each entry is "METHOD path X-Client Content-Type body", with "null" for an absent header.
     */
    static final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
    /**
     * Counts down when a /slow request reaches the server, so cancel is called only while the
     * request is in flight.
     */
    static final CountDownLatch arrived = new CountDownLatch(1);
    /**
     * Holds the /slow response until released, for at most 10 seconds.
     */
    static final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Holds the /hold response, keeping the single worker of the test pool busy.
     */
    static final CountDownLatch held = new CountDownLatch(1);
    /**
     * Outcomes are "invoker data length" on success and "invoker error code" on failure; the
     * invoker is the last HttpTask constructor argument.
     */
    final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
    final HttpListener listener = new HttpListener() {
        public void onFinish(Object invoker, byte[] data, int length) { results.add(invoker + " " + new String(data) + " " + length); }
        public void onProgress(Object invoker, int percent) { }
        public void onError(Object invoker, int code, String msg) { results.add(invoker + " error " + code); }
    };

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        // Port 0 lets the system pick a free port, read back below for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a held handler from blocking other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", HttpPoolManagerTest::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        gate.countDown();
        held.countDown();
        server.stop(0);
    }

    static void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads the body one byte at a time up to end of stream, so a POST body appears in seen.
        for (int c; (c = in.read()) != -1;) {
            bos.write(c);
        }
        seen.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("X-Client")
                + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + bos);
        if (path.startsWith("/slow")) {
            arrived.countDown();
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }
        if (path.startsWith("/hold")) {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }
        byte[] body = ("ok" + path).getBytes();
        // Paths starting with /missing answer 404; all others 200 with "ok" plus the path.
        ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Returns null if nothing arrives within 10 seconds, which fails the equality checks.
     */
    String next() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void sendsGetAndPostWithHeaders() throws Exception {
        seen.clear();
        HttpTask get = new HttpTask(base + "/pic", listener, null, "get");
        get.addHttpHeader("X-Client", "midlet");
        HttpPoolManager.getIntance().addPicturePool(get);
        // "ok/pic" is 6 bytes, hence length 6.
        assertEquals("get ok/pic 6", next());
        // Without an explicit type, a GET is sent with Content-Type text/xml and an empty body.
        assertEquals("GET /pic midlet text/xml ", seen.poll());
        HttpTask post = new HttpTask(base + "/post", listener, "<a/>", "post");
        post.addHttpHeader("Content-Type", "application/xml");
        HttpPoolManager.getIntance().addCommonPool(post);
        assertEquals("post ok/post 7", next());
        // The set Content-Type replaces the default; X-Client was not set on this task, so it is
        // null.
        assertEquals("POST /post null application/xml <a/>", seen.poll());
        HttpPoolManager.getIntance().addCommonPool(new HttpTask(base + "/missing", listener, null, "lost"));
        // A 404 status reaches onError with the status as the code.
        assertEquals("lost error 404", next());
    }

    @Test
    public void cancelStopsTheTaskAndTheWorkerGoesOn() throws Exception {
        HttpTask slow = new HttpTask(base + "/slow", listener, null, "slow");
        HttpPoolManager.getIntance().addCommonPool(slow);
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        slow.thread.cancel();
        // Cancelling while the server holds the response reports CANCEL_REQUEST_USER through
        // onError.
        assertEquals("slow error " + HttpListener.CANCEL_REQUEST_USER, next());
        gate.countDown();
        // Once the server answers, the cancelled task must not report a late success.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        HttpPoolManager.getIntance().addCommonPool(new HttpTask(base + "/after", listener, null, "after"));
        // A new task still completes on the common pool, "ok/after" being 8 bytes.
        assertEquals("after ok/after 8", next());
    }

    @Test
    public void aRemovedTaskFreesNoWorker() throws Exception {
        // One worker, so the /hold task occupies the whole pool until held is released.
        HttpRequestManager pool = new HttpRequestManager(1);
        pool.addTask(new HttpTask(base + "/hold", listener, null, "hold"));
        HttpTask queued = new HttpTask(base + "/gone", listener, null, "gone");
        pool.addTask(queued);
        // The task is removed while still queued and must never run or report.
        pool.removeTask(queued);
        pool.addTask(new HttpTask(base + "/next", listener, null, "next"));
        // Nothing arrives within 500 ms, because /next has to wait for the only worker.
        assertNull(results.poll(500, TimeUnit.MILLISECONDS));
        held.countDown();
        assertEquals("hold ok/hold 7", next());
        // /hold finishes first, then /next; "gone" never appears in results.
        assertEquals("next ok/next 7", next());
    }
}
