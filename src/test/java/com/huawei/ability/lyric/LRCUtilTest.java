/*
 * Tests LRCUtil, which parses LRC lyrics from a string or from bytes in several encodings and then
 * steps through the timed lines in time order. Header tags fill getLrcInfo, timed lines become
 * "[seconds]text" entries in lrcText with their seconds in time. A cursor moved by next() drives
 * getLine, getText and getTime. Malformed tags are dropped, and input with no timed line is
 * rejected.
 */
package com.huawei.ability.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LRCUtilTest {

    /**
     * Mixes a "\r\n" line ending with "\n" ones and puts two time tags on the last line, so that
     * line must appear twice.
     */
    private static final String LRC = "[ti:Rain]\r\n[ar:Singer]\n[al:Album]\n[by:Maker]\n[offset:500]\n"
            + "[00:05.20]second\n[00:01.00][01:02.50]chorus\n";

    @Test
    public void parsesInfoAndStepsThroughSortedLines() {
        LRCUtil lrc = new LRCUtil();
        assertTrue(lrc.paser(LRC));
        assertArrayEquals(new String[] {"Rain", "Singer", "Album", "Maker", "500"}, lrc.getLrcInfo());
        // Times are whole seconds with fractions dropped and sorted: 00:01.00 gives 1, 00:05.20
        // gives 5, 01:02.50 gives 62; the offset 500 is not applied to them.
        assertArrayEquals(new int[] {1, 5, 62}, lrc.time);
        assertEquals("[1]chorus", lrc.getText());
        assertEquals(5, lrc.getTime());
        assertFalse(lrc.next());
        assertEquals(1, lrc.getLine());
        assertEquals("[5]second", lrc.getText());
        assertEquals(62, lrc.getTime());
        assertFalse(lrc.next());
        assertFalse(lrc.next());
        // After stepping past the last line the cursor sits at 3, getTime is -1 and getText null;
        // only the next call to next() returns true.
        assertEquals(3, lrc.getLine());
        assertEquals(1, lrc.getPos());
        assertEquals(-1, lrc.getTime());
        assertNull(lrc.getText());
        assertTrue(lrc.next());
    }

    @Test
    public void skipsAMalformedTagAndRejectsNoLyric() {
        LRCUtil lrc = new LRCUtil();
        // "[00:xx]" has no numeric time and "[la:en]" is not a known tag, so both lines are
        // dropped and parsing still succeeds.
        assertTrue(lrc.paser("[00:xx]lost\n[la:en]\n[00:02]kept"));
        assertArrayEquals(new String[] {"[2]kept"}, lrc.lrcText);
        assertTrue(lrc.paser("[0002]no colon\n[00:02]kept"));
        assertArrayEquals(new String[] {"[2]kept"}, lrc.lrcText);
        // Empty text and text without any time tag, such as a markup page, make paser return
        // false.
        assertFalse(lrc.paser(""));
        assertFalse(lrc.paser("<wml>error page</wml>"));
    }

    @Test
    public void decodesBytesInEachEncoding() throws Exception {
        String text = "[ti:\u5f20]\n[00:03]\u5f20\u4e09 \u00dcber";
        // GB2312 has no mapping for the umlaut, so this sample holds only the timed CJK line.
        String gb = "[00:03]\u5f20";
        assertText(gb, gb.getBytes("GB2312"));
        assertText(text, text.getBytes("UTF-8"));
        // The BOM variants must be stripped: UTF-8 EF BB BF, UTF-16LE FF FE, UTF-16BE FE FF.
        assertText(text, concat(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, text.getBytes("UTF-8")));
        assertText(text, concat(new byte[] {(byte) 0xFF, (byte) 0xFE}, text.getBytes("UTF-16LE")));
        assertText(text, concat(new byte[] {(byte) 0xFE, (byte) 0xFF}, text.getBytes("UTF-16BE")));
        LRCUtil lrc = new LRCUtil();
        assertFalse(lrc.paser(new byte[0]));
        // The cast picks the byte[] overload; null and empty bytes both give false.
        assertFalse(lrc.paser((byte[]) null));
    }

    private static void assertText(String text, byte[] bytes) {
        LRCUtil lrc = new LRCUtil();
        assertTrue(lrc.paser(bytes));
        // Every sample has one timed line at 00:03, so the expected text is what follows the last
        // ']' with "[3]" in front.
        assertEquals("[3]" + text.substring(text.lastIndexOf(']') + 1), lrc.getText());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
