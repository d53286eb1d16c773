/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding and carries the ciphertext as Base64
 * text. Both methods return null or empty input unchanged and return null unless the key has
 * exactly 16 characters. get16String turns any string into a 16-character key.
 */
package com.huawei.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	public static final byte[] AES_KEY = new byte[] {'K', 'E', 'Y', '_', 'H', 'E', 'R', 'E' };	
	
	public static String decrypt(String sSrc, String sKey) throws Exception {
		if (sSrc == null || "".equals(sSrc)) {
			return sSrc;
		}
		
		if (sKey == null) {
			return null;
		}
		
		if (sKey.length() != 16) {
			return null;
		}
		
		try {
			byte[] raw = sKey.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] encrypted1 = Base64.decode(sSrc);
			byte[] original = new byte[encrypted1.length];
			int length = cipher.doFinal(encrypted1, 0, encrypted1.length, original, 0);
			sSrc = new String(original, 0, length, "UTF-8");//只取解密出的字节，不含缓冲区中多余的空字符
			return sSrc;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String encrypt(String sSrc, String sKey) throws Exception {
		if (sSrc == null || "".equals(sSrc)) {
			return sSrc;
		}
		
		if (sKey == null) {
			return null;
		}
		
		if (sKey.length() != 16) {
			return null;
		}

		byte[] raw = sKey.getBytes("UTF-8");
		SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "演算法/模式/补码方式"
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		// This is the next multiple of 16 above the byte count: 20 bytes give 32, and 16 bytes
		// also give 32.
		byte[] encrypted = new byte[(sSrc.getBytes("UTF-8").length / 16) * 16 + 16];
		cipher.doFinal(sSrc.getBytes("UTF-8"), 0, sSrc.getBytes("UTF-8").length, encrypted, 0);//加密实现
		
		return Base64.encode(encrypted);
	}
	
	public static String get16String(String string) {
		int length = string.length();
		
		String str = null;
		if (length < 16) {
			StringBuffer buf = new StringBuffer(string);
			int size = 16 - length;
			for (int i = 0; i < size; ++i) {
				// Each pad char's code equals the pad count, so "abc" gains 13 chars of code 13.
				buf.append((char)size);
			}
			
			str = buf.toString();
		} else {
			str = string.substring(0, 16);
		}
		
		return str;
	}
	
}
