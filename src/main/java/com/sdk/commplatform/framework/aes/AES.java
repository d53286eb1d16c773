/*
 * Decrypts AES data with a given key in ECB mode with PKCS5 padding. It can return raw bytes or a
 * UTF-8 string.
 */
package com.sdk.commplatform.framework.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES-128解密 (AES/ECB/PKCS5Padding)
     */
    public static byte[] aes128decrypt(byte[] data, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // ECB takes no IV, so only the key is needed.
        cipher.init(Cipher.DECRYPT_MODE, key);
        // A wrong key or corrupt data usually shows up as a padding exception, which is thrown to
        // the caller.
        return cipher.doFinal(data);
    }

    public static String aes128decryptString(byte[] data, SecretKeySpec key) throws Exception {
        return new String(aes128decrypt(data, key), "UTF-8");
    }

}
