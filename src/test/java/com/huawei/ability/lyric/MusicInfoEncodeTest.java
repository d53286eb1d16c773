package com.huawei.ability.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicInfoEncodeTest {

    private final MusicInfoEncode enc = MusicInfoEncode.getInstance();

    @Test
    public void namesTheEncodingOfMusicInfo() throws Exception {
        assertEquals("gb2312", enc.getMusicInfoEncode("\u5f20\u4e09".getBytes("GB2312")));
        assertEquals("utf-8", enc.getMusicInfoEncode("\u5f20\u4e09".getBytes("UTF-8")));
        assertEquals("", enc.getMusicInfoEncode(new byte[] {(byte) 0xFF, 0x41}));
        ParseEncoding.initParseEncoding();
        assertEquals("UTF-8", Encoding.toEncoding(Encoding.utf8));
        assertEquals("UTF-16BE", Encoding.toEncoding(Encoding.unicodeBE));
    }

    @Test
    public void convertsUnicodeBothWays() {
        byte[] le = UnicodeString.stringToByteArray("A\u5f20");
        assertArrayEquals(new byte[] {0x41, 0, 0x20, 0x5f}, le);
        assertEquals("A\u5f20", UnicodeString.byteArrayToString(le, "UTF-16LE"));
        assertEquals("\u4100\u205f", UnicodeString.byteArrayToString(le, "UTF-16BE"));
    }

    @Test
    public void utf8RuleTakesOnlyUtf8() throws Exception {
        assertTrue(enc.isUtf_8Encode("\u00fc\u5f20\ud83d\ude00".getBytes("UTF-8")));
        // GB2312 text whose bytes look like UTF-8 lead bytes
        assertFalse(enc.isUtf_8Encode("\u5f20".getBytes("GB2312")));
        assertFalse(enc.isUtf_8Encode("\u8fee\u554a".getBytes("GB2312")));
        assertFalse(enc.isUtf_8Encode("\u9acb\u554a".getBytes("GB2312")));
        assertFalse(enc.isUtf_8Encode("\u9518".getBytes("GB2312")));
    }

    @Test
    public void gbkAndUtf16Rules() throws Exception {
        assertTrue(enc.isGBKEncode("\u4e2d\u6587".getBytes("GBK")));
        String s = "\u00dcber \ud83d\ude00";
        assertTrue(enc.isUtf_16BEEncode(s.getBytes("UTF-16BE")));
        assertTrue(enc.isUtf_16LEEncode(s.getBytes("UTF-16LE")));
        // a high surrogate followed by 'A'
        assertFalse(enc.isUtf_16BEEncode(new byte[] {(byte) 0xD8, 0x3D, 0, 0x41}));
        assertFalse(enc.isUtf_16LEEncode(new byte[] {0x3D, (byte) 0xD8, 0x41, 0}));
    }
}
