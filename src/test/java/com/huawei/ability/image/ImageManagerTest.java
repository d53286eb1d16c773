/*
 * Checks ImageManager's local images, its network fetch with an on-disk cache under
 * E:/IDMAPPS/picture, one-shot fetches that are not saved, name filtering and zooming. A shared
 * HttpServer serves logo.png only at /pics/logo.png, answers 404 for anything else, and counts
 * every request in hits. DataHandler.serverAddress points at this server for the whole class and
 * is restored afterwards. Answers turns HttpListener callbacks into strings queued for the tests
 * to read.
 */
package com.huawei.ability.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.net.HttpListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import j2me.host.J2meHost;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImageManagerTest {

    static HttpServer server;
    static final AtomicInteger hits = new AtomicInteger();
    /**
     * The logo bytes from the resources, used both as the served body and as the expected data in
     * onFinish.
     */
    static byte[] png;
    static String address;

    @BeforeClass
    public static void serve() throws Exception {
        J2meHost.setUp();
        png = Files.readAllBytes(new File("src/main/resources/images/logo.png").toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Counts every request, 404s included, so tests compare hits before and after to
                // prove whether the network was used.
                hits.incrementAndGet();
                boolean found = ex.getRequestURI().getPath().equals("/pics/logo.png");
                ex.getResponseHeaders().set("Content-Type", "image/png");
                // A length of -1 means the 404 reply has no body.
                ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
                if (found) {
                    ex.getResponseBody().write(png);
                }
                ex.close();
            }
        });
        server.start();
        address = DataHandler.serverAddress;
        DataHandler.serverAddress = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        DataHandler.serverAddress = address;
    }

    static class Answers implements HttpListener {
        final LinkedBlockingQueue got = new LinkedBlockingQueue();

        /**
         * onFinish reports the invoker and whether the data equal the served logo, onError reports
         * the invoker and the error code, and progress is ignored.
         */
        public void onFinish(Object invoker, byte[] data, int length) { got.add(invoker + (java.util.Arrays.equals(data, png) ? " png" : " other")); }
        public void onProgress(Object invoker, int precent) { }
        public void onError(Object invoker, int errorcode, String msg) { got.add(invoker + " error " + errorcode); }

        String next() throws InterruptedException {
            // Returns null if no callback arrives within five seconds.
            return (String) got.poll(5, TimeUnit.SECONDS);
        }
    }

    static File cached(String url) {
        return new File(J2meHost.getFsDir(), "E:/IDMAPPS/picture/" + ImageManager.filtSpecialChar(url.substring(7)));
    }

    static void awaitFile(File f) throws InterruptedException {
        // Waits about two seconds at most for the cache write to reach full size, then requires
        // the exact length.
        for (int i = 0; i < 100 && f.length() < png.length; i++) {
            Thread.sleep(20);
        }
        assertEquals(png.length, f.length());
    }

    @Test
    public void loadsLocalImages() {
        // nopic is a local resource 8 pixels wide, and an unknown name gives null.
        assertEquals(8, ImageManager.getImage("nopic").getWidth());
        assertNull(ImageManager.getImage("absent"));
    }

    @Test
    public void fetchesANetworkPictureOnceThenAnswersFromTheCache() throws Exception {
        String url = DataHandler.serverAddress + "/pics/logo.png";
        Answers answers = new Answers();
        int before = hits.get();
        // The first call returns the 8-wide placeholder at once while the fetch runs; the listener
        // then gets the logo under the invoker cover.
        assertEquals(8, ImageManager.getImage(url, "nopic", answers, "cover").getWidth());
        assertEquals("cover png", answers.next());
        awaitFile(cached(url));
        // The second call finds the cached file and returns the 4-wide logo, and hits rose by only
        // one, so no second request was made.
        assertEquals(4, ImageManager.getImage(url, "nopic", answers, "cover").getWidth());
        assertEquals(before + 1, hits.get());
        // with no listener the picture is still saved
        String other = url + "?size=small";
        // The query gives a different cache name, so this is a fresh fetch with a null listener
        // and invoker.
        ImageManager.getImage(other, "nopic", null, null);
        awaitFile(cached(other));
    }

    @Test
    public void aPictureMissingFromTheServerLeavesThePlaceholder() throws Exception {
        String url = DataHandler.serverAddress + "/pics/gone.png";
        Answers answers = new Answers();
        assertEquals(8, ImageManager.getImage(url, "nopic", answers, "gone").getWidth());
        // The 404 reaches onError with the status as its code, and nothing is cached.
        assertEquals("gone error 404", answers.next());
        assertFalse(cached(url).exists());
        // An empty URL still returns the placeholder.
        assertEquals(8, ImageManager.getImage("", "nopic", answers, "none").getWidth());
    }

    @Test
    public void getsAPictureOnceWithoutSavingIt() throws Exception {
        String url = DataHandler.serverAddress + "/pics/logo.png?once";
        Answers answers = new Answers();
        // getOnceImage also returns the placeholder first and then reports the logo.
        assertEquals(8, ImageManager.getOnceImage(url, "nopic", answers, "once").getWidth());
        assertEquals("once png", answers.next());
        int before = hits.get();
        // The malformed http:/ URL makes no request, since hits is unchanged after 100 ms; the
        // one-shot URL above also left no cache file.
        assertEquals(8, ImageManager.getOnceImage("http:/", "nopic", answers, "short").getWidth());
        Thread.sleep(100);
        assertEquals(before, hits.get());
        assertFalse(cached(url).exists());
    }

    @Test
    public void filtersNamesAndZooms() {
        // The scheme is dropped, each of / ? | % * < > : \ becomes ~, and . and = stay.
        assertEquals("a.b~c~d=1~2~3~~~~~", ImageManager.filtSpecialChar("http://a.b/c?d=1|2%3*<>:\\"));
        Image pic = ImageManager.getImage("nopic");
        // zoomImage returns the same object when the size already matches, and null for a null
        // image.
        assertSame(pic, ImageManager.zoomImage(pic, 8, 8));
        assertNull(ImageManager.zoomImage(null, 8, 8));
        // zoomOutImageSize returns the same image for a box larger than 8x8 and shrinks to 4x3. A
        // target side larger than the image (10 by 2, 2 by 10) keeps that side at 8.
        assertSame(pic, ImageManager.zoomOutImageSize(pic, 10, 10));
        Image small = ImageManager.zoomOutImageSize(pic, 4, 3);
        assertEquals(4, small.getWidth());
        assertEquals(3, small.getHeight());
        assertEquals(8, ImageManager.zoomOutImageSize(pic, 10, 2).getWidth());
        assertEquals(8, ImageManager.zoomOutImageSize(pic, 2, 10).getHeight());
        // Zooming the logo to 2x2 keeps its quarters, so the top-right pixel is blue, checked with
        // ImageProcessTest's px and colours.
        Image logo = ImageManager.zoomImage(ImageManager.getImage("logo"), 2, 2);
        assertTrue(ImageProcessTest.px(logo, 1, 0) == ImageProcessTest.B);
    }
}
