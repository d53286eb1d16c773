package com.huawei.tools;

/**
 * Base64 text of bytes, as AES reads and writes it
 */
public class Base64 {
	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
