/*
 * Runs the content and product query handlers end to end: getUrl builds the request,
 * HttpPoolManager sends it to an HttpServer on a free local port, and parseData turns the XML
 * reply into a Vector whose first element is the result code. The server records each path and
 * query in queries and picks its reply from replies by the start of the query, so a test stores
 * its reply before fetching. serverAddress points at the server for the whole class and is put
 * back afterwards.
 */
package com.huawei.ability.datahandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.BuyTypeInfo;
import com.huawei.ability.model.Content;
import com.huawei.ability.model.Product;
import com.huawei.ability.net.HttpListener;
import com.huawei.ability.net.HttpPoolManager;
import com.huawei.ability.net.HttpTask;
import com.huawei.ability.utils.Locale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import j2me.host.J2meHost;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ESG content and product queries: their URLs, and the replies of a local server parsed. */
public class DataHandlersTest {
    static HttpServer server;
    static String saved;
    static final Map<String, String> replies = new HashMap<String, String>();
    static final BlockingQueue<String> queries = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        // With language 0 after Locale.init, the URLs carry lang=en and the texts checked below
        // are English.
        DataHandler.languageID = 0;
        Locale.init();
        // Port 0 lets the system pick a free port, read back below to build serverAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", DataHandlersTest::serve);
        server.start();
        saved = DataHandler.serverAddress;
        DataHandler.serverAddress = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        DataHandler.serverAddress = saved;
        server.stop(0);
    }

    static void serve(HttpExchange ex) throws java.io.IOException {
        String q = ex.getRequestURI().getRawQuery();
        queries.add(ex.getRequestURI().getPath() + "?" + q);
        // The reply key is the query up to the first '&' after its first character, so
        // "contentid=c+1%2F%E4%B8%AD&contenttype=1..." gives "contentid=c+1%2F%E4%B8%AD", and a
        // query that starts with '&', as "&filter=f&subcontentid=...", gives "&filter=f".
        byte[] body = replies.get(q.substring(0, q.indexOf('&', 1))).getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Queues the URL on the common pool and waits up to 10 s; onFinish delivers the bytes and
     * onError a String message, so only a successful reply passes the cast.
     */
    static byte[] fetch(String url) throws InterruptedException {
        final BlockingQueue<Object> out = new LinkedBlockingQueue<Object>();
        HttpPoolManager.getIntance().addCommonPool(new HttpTask(url, new HttpListener() {
            public void onFinish(Object invoker, byte[] data, int length) { out.add(data); }
            public void onProgress(Object invoker, int percent) { }
            public void onError(Object invoker, int code, String msg) { out.add(msg); }
        }, null, null));
        return (byte[]) out.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void getsAndParsesContentInfo() throws Exception {
        replies.put("contentid=c+1%2F%E4%B8%AD", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><contentinfo contentid=\"c1\""
                + " contenttype=\"1\" title=\"Rain &amp; Sun\" singer=\"Ana\"><info>New hit</info>"
                + "<buytype productid=\"p1\" title=\"Full\" saletype=\"2\" srctype=\"3\" desc=\"song\"/>"
                + "<buytype productid=\"p2\" title=\"Ring\" srctype=\"2\"/>"
                + "<attach pictype=\"jpg\" picurl=\"http://x/p.jpg\" lyricurl=\"http://x/l.lrc\"/></contentinfo>");
        Vector v = GetContentDataHandler.parseData(fetch(GetContentDataHandler.getUrl("c 1/\u4e2d", "1", "a&b")));
        // The arguments are URL-encoded in UTF-8: the space becomes +, '/' becomes %2F, the
        // non-ASCII character its percent-encoded bytes and '&' in the sender %26, and lang and
        // sid are appended.
        assertEquals("/esg/getcontentinfo.do?contentid=c+1%2F%E4%B8%AD&contenttype=1&sender=a%26b&lang=en&sid=1",
                queries.poll());
        // "000000" marks success, and the parsed Content follows at index 1.
        assertEquals("000000", v.elementAt(0));
        Content c = (Content) v.elementAt(1);
        // The &amp; in the title attribute comes back as &.
        assertEquals("c1 1 Rain & Sun Ana New hit", c.contentID + " " + c.contentType + " " + c.title + " " + c.singer + " " + c.info);
        assertEquals(2, c.buyTypeInfoList.size());
        BuyTypeInfo b = (BuyTypeInfo) c.buyTypeInfoList.elementAt(0);
        assertEquals("p1 Full 2 3 song", b.productID + " " + b.title + " " + b.saleType + " " + b.srcType + " " + b.description);
        // srcTypeStr turns the source type 3 into its display text.
        assertEquals("Ringback tone", Content.srcTypeStr(b.srcType));
        // The attach element fills attachInfo, while its lyricurl lands on the Content itself.
        assertEquals("jpg http://x/p.jpg http://x/l.lrc", c.attachInfo.picType + " " + c.attachInfo.picUrl + " " + c.lyricUrl);
        assertEquals("Song name:", c.attachInfo.infoHead[0]);
    }

    @Test
    public void getsAndParsesProducts() throws Exception {
        replies.put("&filter=f", "<products><product productid=\"p9\" productname=\"Gold\" productdesc=\"All songs\""
                + " status=\"1\" ptype=\"2\"/><product productid=\"p10\" productname=\"Silver\"/></products>");
        Vector v = GetProductInfoDataHandler.parseData(fetch(GetProductInfoDataHandler.getSDPC06Url("f", "s 1", "t")));
        assertEquals("/esg/getproductinfo.do?&filter=f&subcontentid=s+1&type=t&lang=en&sid=1", queries.poll());
        // The code plus one Product per product element; Silver's absent attributes do not stop it
        // being read.
        assertEquals(3, v.size());
        Product p = (Product) v.elementAt(1);
        assertEquals("p9 Gold All songs 1 2", p.productID + " " + p.productName + " " + p.productDesc + " " + p.status + " " + p.pType);
        assertEquals("Silver", ((Product) v.elementAt(2)).productName);
        // This URL is only built, not fetched: the product id is encoded, '=' to %3D, and no type
        // parameter is added.
        assertEquals(DataHandler.serverAddress + "/esg/getproductinfo.do?&productid=p%3D1&filter=f&subcontentid=s&lang=en&sid=1",
                GetProductInfoDataHandler.getUrl("p=1", "f", "s"));
    }

    @Test
    public void errorRepliesGiveTheErrorPairAndBadXmlNull() throws Exception {
        String error = "<error><errcode>300012</errcode><errdesc>No such content</errdesc></error>";
        Vector v = GetContentDataHandler.parseData(error.getBytes());
        // An error reply gives "111111" followed by a message, which for errcode 300012 is the
        // errdesc text.
        assertEquals("111111 No such content", v.elementAt(0) + " " + v.elementAt(1));
        v = GetProductInfoDataHandler.parseData(error.replace("300012", "100001").getBytes());
        // For errcode 100001 the handler gives a fixed message of its own instead of errdesc.
        assertEquals("111111 Operation failed", v.elementAt(0) + " " + v.elementAt(1));
        // Truncated XML makes either parser return null rather than a partial Vector.
        assertNull(GetContentDataHandler.parseData("<contentinfo contentid=\"c1\"><info>x</inf".getBytes()));
        assertNull(GetProductInfoDataHandler.parseData("<products><product productid='p1'".getBytes()));
    }

    @Test
    public void indentedRepliesKeepElementValues() throws Exception {
        Vector v = GetContentDataHandler.parseData(("<contentinfo contentid=\"c2\">\n  <title>Rain</title>\n"
                + "  <info>New hit</info>\n  <buytype productid=\"p1\" title=\"Full\"/>\n</contentinfo>\n").getBytes());
        Content c = (Content) v.elementAt(1);
        // The whitespace between elements does not replace element text, and the title can come as
        // a child element instead of an attribute.
        assertEquals("c2 Rain New hit", c.contentID + " " + c.title + " " + c.info);
        v = GetContentDataHandler.parseData(
                "<error>\n <errcode>300012</errcode>\n <errdesc>No such content</errdesc>\n</error>".getBytes());
        assertEquals("111111 No such content", v.elementAt(0) + " " + v.elementAt(1));
    }
}
