package com.huawei.tools;

public class Base64 {

	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
