/*
 * Standard-alphabet Base64 done by hand with a rolling bit buffer. Trailing '=' is stripped when
 * decoding and added back when encoding.
 */
package com.huawei.tools;

/**
 * Base64 text of bytes, as AES reads and writes it
 */
public class Base64 {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] decode(String s) {
		int len = s.length();
		while (len > 0 && s.charAt(len - 1) == '=') {
			len--;
		}
		// Each 4 characters carry 3 bytes. For example, "QQ==" trims to 2 characters, giving 2*3/4
		// = 1 byte.
		byte[] out = new byte[len * 3 / 4];
		int bits = 0;
		int n = 0;
		for (int i = 0; i < len; i++) {
			bits = (bits << 6) | CHARS.indexOf(s.charAt(i));
			if (i % 4 != 0) {
				// The first character of each group of four only adds bits. For "QQ", bits becomes
				// 16<<6|16 = 1040, and 1040>>4 = 65. Only the low 8 bits are kept, so high bits
				// that overflow out of the int do no harm.
				out[n++] = (byte) (bits >> (6 - 2 * (i % 4)));
			}
		}
		return out;
	}

	public static String encode(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			int bits = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length) {
				bits |= (data[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < data.length) {
				bits |= data[i + 2] & 0xFF;
			}
			for (int j = 0; j < 4; j++) {
				// Padding follows the count of real bytes. One byte, 65, gives bits = 65<<16,
				// which yields indices 16, 16 and so "QQ==".
				sb.append(i + j - 1 < data.length ? CHARS.charAt((bits >> (18 - 6 * j)) & 0x3F) : '=');
			}
		}
		return sb.toString();
	}
}
