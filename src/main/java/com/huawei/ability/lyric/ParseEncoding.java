/*
 * Picks a charset for raw bytes by testing, in order, for a UTF-16 byte-order mark, all-ASCII,
 * valid UTF-8 and GB2312, with unknown as the fallback. The first match wins, and its code from
 * Encoding is turned into a Java name by toEncoding. getEncoding creates the singleton on first
 * use; destroyParseEncoding only drops the reference.
 */
package com.huawei.ability.lyric;

import com.huawei.ability.utils.StringProcess;

/**
 * Detects the charset of raw text bytes and answers its Java name.
 */
public class ParseEncoding extends Encoding {

    // the answers of StringProcess.getUtf16Type
    private static final int UTF16_TYPE_LE_WITH_BOM = 0;
    private static final int UTF16_TYPE_BE_WITH_BOM = 1;

    private static ParseEncoding instance = null;

    private ParseEncoding() {
    }

    public static void initParseEncoding() {
        if (instance == null) {
            instance = new ParseEncoding();
        }
    }

    public static void destroyParseEncoding() {
        instance = null;
    }

    public static String getEncoding(byte[] data) {
        initParseEncoding();
        return toEncoding(detect(data));
    }

    private static int detect(byte[] data) {
        // A byte-order mark needs two bytes, so shorter input goes straight to the ASCII check.
        if (data.length >= 2) {
            int type = StringProcess.getUtf16Type(data);
            if (type == UTF16_TYPE_LE_WITH_BOM) {
                return unicodeLE;
            } else if (type == UTF16_TYPE_BE_WITH_BOM) {
                return unicodeBE;
            }
        }
        boolean isAscii = true;
        // A Java byte is non-negative only for 0..127, so the loop stops at the first byte with
        // the top bit set; an empty array counts as ASCII.
        for (int i = 0; i < data.length && isAscii; i++) {
            isAscii = data[i] >= 0;
        }
        // ASCII is tested before UTF-8 because pure ASCII text is also valid UTF-8 and would
        // otherwise be reported as utf8.
        if (isAscii) {
            return ascii;
        }
        if (MusicInfoEncode.getInstance().isUtf_8Encode(data)) {
            return utf8;
        }
        if (StringProcess.isGB2312(data, 0)) {
            return gb2312;
        }
        return unknown;
    }
}
