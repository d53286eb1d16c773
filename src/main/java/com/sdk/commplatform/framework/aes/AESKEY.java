/*
 * Builds three AES keys by running DERIVEKEYGLY.execute over a fixed byte array with the shared
 * salt. The three getters differ only in that byte array, so each call returns the same key every
 * time.
 */
package com.sdk.commplatform.framework.aes;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class AESKEY {

    /**
     * All three getters share this salt, and all 16 bytes are used because each call passes a salt
     * length of 16.
     */
    private static byte[] salt = new byte[] { 'S', 'A', 'L', 'T', '_', 'P',
            'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };

    public static SecretKeySpec getKey1() throws InvalidKeyException,
            NoSuchAlgorithmException {
        byte[] l_btInitKey = new byte[] { 'I', 'N', 'I', 'T', '_', 'K', 'E',
                'Y', '_', '1', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L',
                'D', 'E', 'R' };

        // Requests 16 bytes, an AES-128 key, with 3 iterations. The array has only 22 bytes, so
        // the length 512 is out of range and execute uses the whole array.
        byte[] l_btKey = DERIVEKEYGLY.execute(16, l_btInitKey, 512, salt, 16,
                3);
        SecretKeySpec skeySpec = new SecretKeySpec(l_btKey, "AES");
        return skeySpec;
    }

    public static SecretKeySpec getKey2() throws InvalidKeyException,
            NoSuchAlgorithmException {

        byte[] l_btInitKey = new byte[] { 'I', 'N', 'I', 'T', '_', 'K', 'E',
                'Y', '_', '2', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L',
                'D', 'E', 'R' };

        // The arguments match getKey1, so only the input bytes change the result.
        byte[] l_btKey = DERIVEKEYGLY.execute(16, l_btInitKey, 512, salt, 16,
                3);

        SecretKeySpec skeySpec = new SecretKeySpec(l_btKey, "AES");
        return skeySpec;
    }

    public static SecretKeySpec getKey3() throws InvalidKeyException,
            NoSuchAlgorithmException {
        byte[] l_btInitKey = new byte[] { 'I', 'N', 'I', 'T', '_', 'K', 'E',
                'Y', '_', '3', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L',
                'D', 'E', 'R' };
        byte[] l_btKey = DERIVEKEYGLY.execute(16, l_btInitKey, 512, salt, 16,
                3);
        SecretKeySpec skeySpec = new SecretKeySpec(l_btKey, "AES");
        return skeySpec;
    }

}
