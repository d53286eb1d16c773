/*
 * Derives a key of the requested length with PBKDF2 over HMAC-SHA1, using the input bytes as the
 * HMAC key and the salt as the message prefix. Out-of-range lengths are clamped to the array
 * sizes, and a non-positive iteration count becomes 2048. A non-positive key length or a null
 * array returns null.
 */
package com.sdk.commplatform.framework.aes;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DERIVEKEYGLY {

    public static byte[] execute(int iKeyLen, byte[] btInitKey,
            int iInitKeyLen, byte[] btSalt, int iSaltLen, int iIterationCount)
            throws InvalidKeyException, NoSuchAlgorithmException {

        if (iKeyLen <= 0 || btInitKey == null || btSalt == null) {
            return null;
        }
        if ((iInitKeyLen <= 0) || (iInitKeyLen > btInitKey.length)) {
            iInitKeyLen = btInitKey.length;
        }

        if ((iSaltLen <= 0) || (iSaltLen > btSalt.length)) {
            iSaltLen = btSalt.length;
        }

        if (iIterationCount <= 0) {
            iIterationCount = 2048;
        }

        byte[] lBtRst = new byte[iKeyLen];
        // Each HMAC-SHA1 block gives 20 bytes. For example, iKeyLen 16 gives one block with 16
        // bytes kept, and iKeyLen 40 gives two full blocks.
        int lILoop = iKeyLen / 20;
        int lIRemain = iKeyLen % 20;
        if (lIRemain != 0) {
            lILoop++;
        } else {
            lIRemain = 20;
        }
        int mm = 0;
        byte[] lBtTmp0, lBtTmp1;
        SecretKeySpec lOKey = new SecretKeySpec(btInitKey, 0, iInitKeyLen,
                "HmacSHA1");
        Mac lOMac = Mac.getInstance("HmacSHA1");
        lOMac.init(lOKey);
        for (int ii = 1, kk; ii <= lILoop; ++ii) {
            int lICount;
            lOMac.update(btSalt, 0, iSaltLen);
            // The first value is the HMAC of the salt followed by the big-endian block index. Each
            // later round takes the HMAC of the previous output and XORs it into the running
            // result.
            lBtTmp0 = lOMac.doFinal(intToByteArray(ii));
            lBtTmp1 = lBtTmp0;
            for (kk = 1; kk < iIterationCount; ++kk) {
                lBtTmp1 = lOMac.doFinal(lBtTmp1);
                for (int jj = 0; jj < 20; ++jj)
                    lBtTmp0[jj] ^= lBtTmp1[jj];
            }
            lICount = ii < lILoop ? 20 : lIRemain;
            for (kk = 0; kk < lICount; ++kk)
                lBtRst[mm++] = lBtTmp0[kk];
            lOMac.reset();
        }
        return lBtRst;
    }

    /**
     * Encodes the block index in four bytes, big-endian, so 1 becomes 00 00 00 01.
     */
    private static byte[] intToByteArray(int iValye) {
        byte[] lBtByteArray = new byte[] { (byte) (iValye >> 24 & 0xFF),
                (byte) ((iValye >> 16) & 0xFF),
                (byte) ((iValye >> 8) & 0xFF), (byte) (iValye & 0xFF) };
        return lBtByteArray;
    }

}
