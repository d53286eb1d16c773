/*
 * Tests the MusicInfoEncode singleton, which names the encoding of raw tag bytes by trying a
 * candidate list of encodings, and the per-encoding checks it uses. The candidate list is shared
 * state on the singleton, so a test that narrows it restores it in a finally block. UnicodeString
 * and Encoding are checked as small helpers for UTF-16 conversion and for charset names.
 */
package com.huawei.ability.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicInfoEncodeTest {

    /**
     * getInstance hands every test the same object, so setEncodes in one test would leak into the
     * others without the restore below.
     */
    private final MusicInfoEncode enc = MusicInfoEncode.getInstance();

    @Test
    public void namesTheEncodingOfMusicInfo() throws Exception {
        assertEquals("gb2312", enc.getMusicInfoEncode("\u5f20\u4e09".getBytes("GB2312")));
        assertEquals("utf-8", enc.getMusicInfoEncode("\u5f20\u4e09".getBytes("UTF-8")));
        // A 0xFF lead byte fits none of the candidates, giving "" instead of null.
        assertEquals("", enc.getMusicInfoEncode(new byte[] {(byte) 0xFF, 0x41, 0x41}));
        byte[] le = "\u5f20\u4e09".getBytes("UTF-16LE");
        // With a FF FE byte order mark the answer is the generic "utf-16".
        assertEquals("utf-16", enc.getMusicInfoEncode(concat(new byte[] {(byte) 0xFF, (byte) 0xFE}, le)));
        // With only the two BOM-less UTF-16 names as candidates, the unmarked little-endian bytes
        // are named "utf-16le".
        enc.setEncodes(new String[] {"utf-16le", "utf-16be"});
        try {
            assertEquals("utf-16le", enc.getMusicInfoEncode(le));
            enc.setEncodes(new String[] {"utf-16be"});
            assertEquals("utf-16be", enc.getMusicInfoEncode("\u5f20".getBytes("UTF-16BE")));
        } finally {
            // Puts back the five-name list so the instance matches what the other tests in this
            // class expect.
            enc.setEncodes(new String[] {"gb2312", "utf-8", "utf-16", "utf-16le", "utf-16be"});
        }
        // Called before toEncoding, which maps the Encoding constants to Java charset names.
        ParseEncoding.initParseEncoding();
        assertEquals("UTF-8", Encoding.toEncoding(Encoding.utf8));
        assertEquals("UTF-16BE", Encoding.toEncoding(Encoding.unicodeBE));
    }

    @Test
    public void convertsUnicodeBothWays() {
        byte[] le = UnicodeString.stringToByteArray("A\u5f20");
        // Little-endian with no byte order mark: 'A' 0x0041 becomes 41 00 and U+5F20 becomes 20
        // 5F.
        assertArrayEquals(new byte[] {0x41, 0, 0x20, 0x5f}, le);
        assertEquals("A\u5f20", UnicodeString.byteArrayToString(le, "UTF-16LE"));
        // Read as big-endian the same pairs become 0x4100 and 0x205F.
        assertEquals("\u4100\u205f", UnicodeString.byteArrayToString(le, "UTF-16BE"));
        // an odd byte at the end has no character
        assertEquals("A", UnicodeString.byteArrayToString(new byte[] {0x41, 0, 0x20}, "UTF-16LE"));
    }

    @Test
    public void utf8RuleTakesOnlyUtf8() throws Exception {
        // Covers 2-, 3- and 4-byte UTF-8 sequences in one input.
        assertTrue(enc.isUtf_8Encode("\u00fc\u5f20\ud83d\ude00".getBytes("UTF-8")));
        // GB2312 text whose bytes look like UTF-8 lead bytes
        assertFalse(enc.isUtf_8Encode("\u5f20".getBytes("GB2312")));
        assertFalse(enc.isUtf_8Encode("\u8fee\u554a".getBytes("GB2312")));
        assertFalse(enc.isUtf_8Encode("\u9acb\u554a".getBytes("GB2312")));
        assertFalse(enc.isUtf_8Encode("\u9518".getBytes("GB2312")));
        // a lead byte of GB2312 text that is a lone UTF-8 continuation byte
        assertFalse(enc.isUtf_8Encode("\u554a".getBytes("GB2312")));
    }

    @Test
    public void gbkAndUtf16Rules() throws Exception {
        // U+4E02 is a GBK character outside GB2312, so the GBK rule accepts both ranges.
        assertTrue(enc.isGBKEncode("\u4e2d\u6587".getBytes("GBK")));
        assertTrue(enc.isGBKEncode("\u4e02\u4e2d".getBytes("GBK")));
        // 0xFF is not a GBK lead byte.
        assertFalse(enc.isGBKEncode(new byte[] {(byte) 0xFF, (byte) 0xA1}));
        String s = "\u00dcber \ud83d\ude00";
        // A surrogate pair, bytes D8 3D DE 00 in big-endian, must be accepted as one character.
        assertTrue(enc.isUtf_16BEEncode(s.getBytes("UTF-16BE")));
        assertTrue(enc.isUtf_16LEEncode(s.getBytes("UTF-16LE")));
        // a high surrogate followed by 'A'
        assertFalse(enc.isUtf_16BEEncode(new byte[] {(byte) 0xD8, 0x3D, 0, 0x41}));
        assertFalse(enc.isUtf_16LEEncode(new byte[] {0x3D, (byte) 0xD8, 0x41, 0}));
        // odd lengths and a high surrogate cut off at the end
        byte[][] odd = {{(byte) 0xFE}, {0x41, 0, 0x42}};
        for (int i = 0; i < odd.length; i++) {
            assertFalse(enc.isUTF_16Encode(odd[i]));
            assertFalse(enc.isUtf_16LEEncode(odd[i]));
            assertFalse(enc.isUtf_16BEEncode(odd[i]));
        }
        // A high surrogate as the final unit has no partner, so the input is rejected.
        assertFalse(enc.isUtf_16LEEncode(new byte[] {0x41, 0, 0x3D, (byte) 0xD8}));
        assertFalse(enc.isUtf_16BEEncode(new byte[] {0, 0x41, (byte) 0xD8, 0x3D}));
        assertFalse(enc.isUTF_16Encode(new byte[] {0, 0x41, (byte) 0xD8, 0x3D}));
        // After FF FE, isUTF_16Encode reads the rest little-endian: a lone high surrogate fails, a
        // full pair passes, a high surrogate followed by 'A' fails.
        byte[] bom = {(byte) 0xFF, (byte) 0xFE};
        assertFalse(enc.isUTF_16Encode(concat(bom, new byte[] {0x3D, (byte) 0xD8})));
        assertTrue(enc.isUTF_16Encode(concat(bom, "\u56de\ud83d\ude00".getBytes("UTF-16LE"))));
        assertFalse(enc.isUTF_16Encode(concat(bom, new byte[] {0x3D, (byte) 0xD8, 0x41, 0})));
        // Java's "UTF-16" encoder writes a big-endian FE FF mark, so this covers the other byte
        // order.
        assertTrue(enc.isUTF_16Encode("\u56de\ud83d\ude00".getBytes("UTF-16")));
        // a byte order mark inside the text
        assertTrue(enc.isUtf_16LEEncode("A\ufffeBC".getBytes("UTF-16LE")));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
