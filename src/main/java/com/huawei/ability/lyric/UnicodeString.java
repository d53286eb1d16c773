/*
 * Converts between Java strings and raw two-byte UTF-16 code units by hand. Decoding reads byte
 * pairs in the order the encoding name selects, and encoding writes each char low byte first.
 */
package com.huawei.ability.lyric;

public final class UnicodeString {

    private UnicodeString() {
    }

    private static String byteArrayToString(byte[] aBytes, int aLen,
            String aEncoding) {
        StringBuffer s = new StringBuffer("");
        // Each char needs two bytes, so an odd trailing byte is ignored. For example, bytes 0x00
        // 0x41 under UTF-16BE give (0 << 8) + 65, the char 'A'.
        for (int i = 0; i + 1 < aLen;) {
            int High = aBytes[i++];
            if (High < 0) {
                High += 256;
            }
            int Low = aBytes[i++];
            if (Low < 0) {
                Low += 256;
            }
            char ch = '\0';
            if (aEncoding.equals("UTF-16BE")) {
                ch = (char) ((High << 8) + Low);
            } else if (aEncoding.equals("UTF-16LE")) {
                ch = (char) ((Low << 8) + High);
            }
            s.append(ch);
        }
        return s.toString();
    }

    public static String byteArrayToString(byte[] aBytes, String aEncoding) {
        return byteArrayToString(aBytes, aBytes.length, aEncoding);
    }

    public static byte[] stringToByteArray(String s) {
        char[] c = s.toCharArray();
        byte[] b = new byte[c.length << 1];
        for (int i = 0, n = 0; i < c.length; i++) {
            // The low byte goes first, so "A" becomes 0x41 0x00, the UTF-16LE layout with no byte
            // order mark.
            b[n++] = (byte) (c[i] & 0x00FF);
            b[n++] = (byte) (c[i] >> 8);
        }
        return b;
    }
}
