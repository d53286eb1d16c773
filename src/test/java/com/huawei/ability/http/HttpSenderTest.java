/*
 * Runs HttpSender against an in-process HttpServer on a free loopback port, started and stopped
 * around each test. The handler records each request's method, Content-Type and body in seen. It
 * replies "hello " plus the path, gzipped for /gzip paths and with status 404 for /missing ones.
 * This lets tests check both what HttpSender sent and how it read the reply, while the Robolectric
 * runner supplies android.util.Log.
 */
package com.huawei.ability.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpSender against a local server (Robolectric for android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {
    HttpServer server;
    String base;
    /**
     * The handler adds an entry before it sends the reply, so once a sync call returns, poll finds
     * the entry without waiting.
     */
    final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads the whole body so it can be recorded; an empty body gives an empty string, which
        // is why the GET entry ends in a space.
        for (int c; (c = in.read()) != -1;) {
            bos.write(c);
        }
        seen.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + bos);
        byte[] body = ("hello " + path).getBytes();
        // Both /gzip and /gzipped get compressed bodies, but only /gzip declares Content-Encoding.
        // The test expects both decoded, so HttpSender must recognise gzip data without the
        // header.
        if (path.startsWith("/gzip")) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(z);
            gz.write(body);
            gz.close();
            body = z.toByteArray();
            if (path.equals("/gzip")) {
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
        }
        ex.getResponseHeaders().add("X-Reply", "yes");
        // Passing the exact body length fixes the Content-Length of the reply.
        ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Sets only the public fields given; any field not set stays null.
     */
    static HttpRequest request(String url, String method, String body) {
        HttpRequest r = new HttpRequest();
        r.httpUrl = url;
        r.httpMethod = method;
        r.httpBody = body;
        return r;
    }

    @Test
    public void sendsGetAndPostSync() {
        HttpResponse res = new HttpResponse();
        HttpRequest get = request(base + "/get", "GET", null);
        get.httpHead = new HashMap<String, String>();
        get.httpHead.put("Content-Type", "text/plain");
        HttpSender.getInstance().sendRequestSync(get, res);
        assertEquals(200, res.httpCode);
        // The server sent X-Reply and the lookup uses X-reply, so the header map must answer names
        // regardless of case.
        assertEquals("yes", res.httpHead.get("X-reply"));
        assertEquals("hello /get", new String(res.httpBody));
        assertEquals("GET text/plain ", seen.poll());

        res = new HttpResponse();
        // With a null method and a body, the seen entry shows HttpSender sent a POST with
        // application/json.
        HttpSender.getInstance().sendRequestSync(request(base + "/post", null, "{\"a\":1}"), res);
        assertEquals(200, res.httpCode);
        assertEquals("hello /post", new String(res.httpBody));
        assertEquals("POST application/json {\"a\":1}", seen.poll());
    }

    @Test
    public void sendsAsyncAndDecodesGzip() throws Exception {
        final BlockingQueue<HttpResponse> out = new LinkedBlockingQueue<HttpResponse>();
        String[] paths = {"/gzip", "/gzipped"};
        for (int i = 0; i < paths.length; i++) {
            // The callback puts each response in out. poll waits up to ten seconds and returns
            // null on timeout, which then fails on res.httpCode.
            HttpSender.getInstance().sendRequest(request(base + paths[i], "GET", null), new HttpSender.IHttpCallback() {
                public void callback(HttpRequest req, HttpResponse res) {
                    out.add(res);
                }
            });
            HttpResponse res = out.poll(10, TimeUnit.SECONDS);
            assertEquals(200, res.httpCode);
            assertEquals("hello " + paths[i], new String(res.httpBody));
        }
    }

    @Test
    public void answersTheStatusOrAnErrorCode() throws Exception {
        HttpResponse res = new HttpResponse();
        HttpSender.getInstance().sendRequestSync(request(base + "/missing", "GET", null), res);
        assertEquals(404, res.httpCode);
        // Binding and then closing a socket gives a port with nothing listening, so the connection
        // is refused.
        java.net.ServerSocket down = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        down.close();
        res = new HttpResponse();
        // The URL has no scheme, and the failure comes back as HTTP_EXCEPTION in httpCode rather
        // than as a thrown exception.
        HttpSender.getInstance().sendRequestSync(request("127.0.0.1:" + down.getLocalPort() + "/x", "GET", null), res);
        assertEquals(HttpResponse.ErrorCode.HTTP_EXCEPTION, res.httpCode);
        res = new HttpResponse();
        // A request with no URL gives INVALID_REQUEST and leaves the body null.
        HttpSender.getInstance().sendRequestSync(new HttpRequest(), res);
        assertEquals(HttpResponse.ErrorCode.INVALID_REQUEST, res.httpCode);
        assertNull(res.httpBody);
    }
}
