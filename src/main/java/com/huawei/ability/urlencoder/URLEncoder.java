/*
 * Percent-encodes a string from its UTF-8 bytes: letters, digits and - _ . * pass through, a space
 * becomes '+', and any other byte becomes '%' plus two uppercase hex digits. For example "a é"
 * gives "a+%C3%A9".
 */
package com.huawei.ability.urlencoder;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a query value as UTF-8 with %XX escapes.
 */
public final class URLEncoder {

    private static final String HEX = "0123456789ABCDEF";

    private URLEncoder() {
    }

    public static String encode(String s) {
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is reported unsupported.
            b = s.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking turns the signed byte into 0..255, so both hex indexes stay in range; byte
            // -61 becomes 195, which is written as %C3.
            int c = b[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '*') {
                sb.append((char) c);
            } else if (c == ' ') {
                sb.append('+');
            } else {
                sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0x0F));
            }
        }
        return sb.toString();
    }
}
