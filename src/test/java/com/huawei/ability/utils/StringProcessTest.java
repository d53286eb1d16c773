/*
 * Tests the StringProcess helpers: wrapping text by font width, splitting, XML escaping, size and
 * time formatting, and decoding UTF-16 bytes. The J2ME host is set up first because it supplies
 * the Font used for measuring.
 */
package com.huawei.ability.utils;

import static org.junit.Assert.assertEquals;

import j2me.host.J2meHost;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text rules of StringProcess. */
public class StringProcessTest {

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    /**
     * Builds the expected Vector, so results can be compared with Vector.equals.
     */
    static Vector v(String... s) {
        return new Vector(Arrays.asList(s));
    }

    @Test
    public void wrapsByFontWidth() {
        Font f = Font.getDefaultFont();
        // The width holds "one two" plus one pixel; line one keeps its trailing space even though
        // that space isn't counted, and "three" moves to the next line.
        int w = f.stringWidth("one") + f.stringWidth(" ") + f.stringWidth("two") + 1;
        assertEquals(v("one two ", "three"), StringProcess.format("one two three", f, w, w));
        // Empty text gives no lines at all.
        assertEquals(v(), StringProcess.format("", f, w, w));
        // Tabs and \r are dropped and each \n ends a line, so a trailing \n leaves a final empty
        // line.
        assertEquals(v("ab", "cd", ""), StringProcess.formatText("a\tb\r\ncd\n", f, 0, 1000));
        // A word wider than the limit is broken between characters: room for two a's gives "aa"
        // then "a".
        assertEquals(v("aa", "a"), StringProcess.formatText("aaa", f, 0, 2 * f.charWidth('a') + 1));
    }

    @Test
    public void splits() {
        // Each character of the second argument is a delimiter and empty pieces are dropped; in "a
        // b ", the last piece keeps its trailing space.
        assertEquals(v("hello", "world", "foo"), StringProcess.split("hello world \n foo", " \n"));
        assertEquals(v("a", "b "), StringProcess.split("a b ", " "));
        // splitString takes the separator first and drops empty and blank pieces, while keeping
        // the inner space in "c d".
        assertEquals(v("a", "b", "c d"), StringProcess.splitString(",", "a,,b, ,c d"));
    }

    @Test
    public void escapesAndUnescapesXml() {
        String s = "<a href=\"x\">R&B 'hit'</a>";
        String e = StringProcess.escapedSpecialChar(s);
        // All five XML special characters are escaped, translateSpecialChar reverses them, and
        // blank input gives "".
        assertEquals("&lt;a href=&quot;x&quot;&gt;R&amp;B &apos;hit&apos;&lt;/a&gt;", e);
        assertEquals(s, StringProcess.translateSpecialChar(e));
        assertEquals("", StringProcess.translateSpecialChar("  "));
    }

    @Test
    public void writesSizesAndTimes() {
        // Sizes under 1024 use "byte"; larger ones get one decimal and a unit, so 1536 gives
        // 1.5KB.
        assertEquals("500byte", StringProcess.stroageSize2Str(500));
        assertEquals("1.5KB", StringProcess.stroageSize2Str(1536));
        assertEquals("5.5MB", StringProcess.stroageSize2Str(5L * 1024 * 1024 + 512 * 1024));
        assertEquals("2.5GB", StringProcess.stroageSize2Str(2L * 1024 * 1024 * 1024 + 512L * 1024 * 1024));
        // Milliseconds become hh:mm:ss with the rest cut off: 3723000 ms is 1 h 2 min 3 s, and
        // 59999 ms shows 59 s.
        assertEquals("01:02:03", StringProcess.time2Str(3723000));
        assertEquals("00:00:59", StringProcess.time2Str(59999));
    }

    @Test
    public void turnsUtf16IntoUtf8() {
        // A leading FE FF marks big-endian and FF FE little-endian; getUtf16Type returns a type to
        // pass to the converter, or -1 when there is no such mark.
        byte[] be = {(byte) 0xfe, (byte) 0xff, 0, 'A', 0x4e, 0x2d, 0, (byte) 0xe9};
        byte[] le = {(byte) 0xff, (byte) 0xfe, 'A', 0, 0x2d, 0x4e, (byte) 0xe9, 0};
        int beType = StringProcess.getUtf16Type(be);
        int leType = StringProcess.getUtf16Type(le);
        assertEquals("A\u4e2d\u00e9", StringProcess.utf16Bytes2Utf8Str(be, beType));
        assertEquals("A\u4e2d\u00e9", StringProcess.utf16Bytes2Utf8Str(le, leType));
        assertEquals(-1, StringProcess.getUtf16Type("AB".getBytes()));
    }
}
