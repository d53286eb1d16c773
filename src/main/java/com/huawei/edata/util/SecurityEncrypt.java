/*
 * Encrypts and decrypts strings and byte arrays with AES-CBC under a work key that is itself
 * stored encrypted. The first getInstance call derives a 16-byte key from a factor in the
 * cfgcactor.txt resource and a built-in salt through iterated HMAC-SHA256, and reads the Base64
 * work key from cfgencrypt.txt; both live in static fields shared by all callers. Each public call
 * decodes and decrypts the work key with the derived key, uses it once and zeroes it. Failures are
 * logged and returned as an empty string or null, not thrown.
 */
package com.huawei.edata.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityEncrypt {

    /**
     * Serves as the AES key length, the IV length and the derived key length.
     */
    private static final int AES_BLOCK_SIZE = 16;

    /**
     * a SecurityEncrypt instance.
     */
    private static SecurityEncrypt instance = new SecurityEncrypt();

    /**
     * derived key used to decrypt the work key.
     */
    private static byte[] initKey = null;

    /**
     * Base64 text of the IV-prefixed encrypted work key; init replaces it with the resource value,
     * which is null if reading failed.
     */
    private static String encryptedWorkKeyStr = "";

    private static byte[] getSalt() {
        // salt seed; set the real bytes here
        byte[] initVector = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        // Each step overwrites one slot from two others, some already rewritten above, so
        // reordering these lines changes the salt; each byte cast keeps only the low 8 bits.
        initVector[0] = (byte) (initVector[10] - initVector[7]);
        initVector[1] = (byte) (initVector[10] & initVector[9]);
        initVector[2] = (byte) (initVector[12] & initVector[7]);
        initVector[3] = (byte) (initVector[12] + initVector[14]);
        initVector[4] = (byte) (initVector[7] - initVector[1]);
        initVector[5] = (byte) (initVector[3] & initVector[11]);
        initVector[6] = (byte) (initVector[5] | initVector[13]);
        initVector[7] = (byte) (initVector[6] | initVector[11]);
        initVector[8] = (byte) (initVector[6] - initVector[3]);
        initVector[9] = (byte) (initVector[1] | initVector[2]);
        initVector[10] = (byte) (initVector[8] - initVector[3]);
        initVector[11] = (byte) (initVector[3] + initVector[1]);
        initVector[12] = (byte) (initVector[1] & initVector[2]);
        initVector[13] = (byte) (initVector[12] - initVector[15]);
        initVector[14] = (byte) (initVector[15] + initVector[12]);
        initVector[15] = (byte) (initVector[5] + initVector[15]);
        return initVector;
    }

    private SecurityEncrypt() {
    }

    /**
     * to get the SecurityEncrypt instance.
     *
     * @return SecurityEncrypt instance
     */
    public static SecurityEncrypt getInstance() {
        // Runs again whenever the derived key or work key string is null, so a failed resource
        // read is retried on a later call.
        if (!SecurityEncrypt.isInitiliazed()) {
            SecurityEncrypt.init();
        }
        return instance;
    }

    /**
     * The derived key has to exist before any work key can be decrypted; deriveInitKey leaves an
     * existing key untouched.
     */
    private static void init() {
        deriveInitKey(AES_BLOCK_SIZE);
        encryptedWorkKeyStr = getEncryptedWorkKey();
    }

    private static boolean isInitiliazed() {
        return initKey != null && encryptedWorkKeyStr != null;
    }

    /**
     * get a Base64 work key from encypt file.
     * Errors are logged, not thrown.
     * @return a work key
     */
    private static String getEncryptedWorkKey() {
        InputStream ins = null;
        BufferedReader cfgencrypt = null;
        String encryptedKey = null;
        try {
            // No leading slash, so the resource is resolved relative to this class's package.
            ins = SecurityEncrypt.class.getResourceAsStream("cfgencrypt.txt");
            cfgencrypt = new BufferedReader(new InputStreamReader(ins));
            String strLine = cfgencrypt.readLine();

            if (strLine == null) {
                return null;
            }
            // Only the first line counts: its first four characters are dropped and the rest kept
            // as Base64 text; a shorter line throws and the catch below returns null.
            encryptedKey = strLine.substring(4);
            ins.close();
            cfgencrypt.close();
            return encryptedKey;
        } catch (Exception e) {
            LogUtil.getInstance().e("Exception occured when try to get encryption work key: " + e.getMessage());
            return encryptedKey;
        } finally {
            try {
                if (cfgencrypt != null) {
                    ins.close();
                }
                if (cfgencrypt != null) {
                    cfgencrypt.close();
                }
            } catch (IOException e) {
                LogUtil.getInstance().e("Exception occured when close input stream: " + e.getMessage());
            }
        }
    }

    /**
     * get encryption factor from cfgcactor file.
     * @return  encryption factor
     */
    private static byte[] getCfgFactor() {
        InputStream ins = null;
        BufferedReader cfgcactor = null;
        byte[] cfgFactor = null;

        try {
            // Read like the work key, except that seven leading characters are dropped and the
            // rest Base64-decoded; a missing resource or empty file throws here, is logged, and
            // null is returned.
            ins = SecurityEncrypt.class.getResourceAsStream("cfgcactor.txt");
            cfgcactor = new BufferedReader(new InputStreamReader(ins));
            String strLine = cfgcactor.readLine();
            cfgFactor = Base64Util.decodeToByte(strLine.substring(7));
            ins.close();
            cfgcactor.close();
        } catch (Exception e) {
            LogUtil.getInstance().e("Exception occured when try to get encryption factor: " + e.getMessage());
        } finally {
            try {
                if (cfgcactor != null) {
                    ins.close();
                }
                if (cfgcactor != null) {
                    cfgcactor.close();
                }
            } catch (IOException e) {
                LogUtil.getInstance().e("Exception occured when close input stream: " + e.getMessage());
            }
        }
        return cfgFactor;
    }

    /**
     * Output is IV followed by ciphertext, with a new random IV per call; PKCS5 padding rounds up
     * to a full block, so 5 input bytes give 16 cipher bytes and a 32-byte result, and 16 give 48.
     * A key that is null or not 16 bytes returns null.
     */
    private static byte[] encryptData(byte[] plainText, byte[] encryptKey) throws Exception {
        byte[] cipherTextWithIv = null;
        if (encryptKey != null && encryptKey.length == AES_BLOCK_SIZE) {
            byte[] iv = new byte[AES_BLOCK_SIZE];
            SecureRandom rand = new SecureRandom();
            rand.nextBytes(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            byte[] cipherText = cipher.doFinal(plainText);
            cipherTextWithIv = new byte[cipherText.length + AES_BLOCK_SIZE];
            System.arraycopy(iv, 0, cipherTextWithIv, 0, AES_BLOCK_SIZE);
            System.arraycopy(cipherText, 0, cipherTextWithIv, AES_BLOCK_SIZE, cipherText.length);
        }
        return cipherTextWithIv;
    }

    /**
     * Takes the first 16 bytes as IV and the rest as ciphertext; input under 16 bytes makes a
     * negative array size and throws, a wrong key or padding throws from doFinal, and a bad-length
     * key returns null.
     */
    private static byte[] decryptData(byte[] cipherTextWithIv, byte[] decryptKey) throws Exception {
        byte[] plainText = null;
        if (decryptKey != null && decryptKey.length == AES_BLOCK_SIZE) {
            byte[] iv = new byte[AES_BLOCK_SIZE];
            byte[] cipherText = new byte[cipherTextWithIv.length - AES_BLOCK_SIZE];
            System.arraycopy(cipherTextWithIv, 0, iv, 0, AES_BLOCK_SIZE);
            System.arraycopy(cipherTextWithIv, AES_BLOCK_SIZE, cipherText, 0, cipherText.length);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(decryptKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            plainText = cipher.doFinal(cipherText);
        }
        return plainText;
    }

    /**
     * Runs only while initKey is null, using the factor as HMAC key and 3 iterations; a failed
     * derivation prints a stack trace and leaves initKey null.
     */
    private static void deriveInitKey(int derivekeyLength) {
        if (initKey == null) {
            byte[] salt = getSalt();
            byte[] cfgFactor = getCfgFactor();
            try {
                LogUtil.getInstance().d("start time");
                initKey = deriveKey(cfgFactor, salt, 3, derivekeyLength);
                LogUtil.getInstance().d("end time");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills blockCount blocks of MAC length via doUpdate with 1-based indices, then trims. As
     * called here, length 16 and HmacSHA256's 32 give blockCount 32, remainder 16 - 31 * 32 =
     * -976, a 1024-byte buffer, and a result of its first 16 bytes, all from block 1.
     */
    private static byte[] deriveKey(byte[] password, byte[] salt, int iterationCount, int derivekeyLength)
            throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec keyspec = new SecretKeySpec(password, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(keyspec);
        int hmacLength = mac.getMacLength();
        int blockCount = Math.max(derivekeyLength, hmacLength);
        int remainder = derivekeyLength - (blockCount - 1) * hmacLength;
        byte[] derived = new byte[blockCount * hmacLength];
        int tiOffset = 0;
        for (int i = 1; i <= blockCount; i++) {
            doUpdate(derived, tiOffset, mac, salt, iterationCount, i);
            tiOffset += hmacLength;
        }
        byte[] result = null;
        if (remainder < hmacLength) {
            result = new byte[derivekeyLength];
            System.arraycopy(derived, 0, result, 0, derivekeyLength);
        } else {
            result = derived;
        }

        return result;
    }

    /**
     * One block is U1 = HMAC(salt || index), each later U the HMAC of the one before, XORed
     * together into dest at offset; Mac.doFinal keeps the key, so one initialized Mac serves every
     * round.
     */
    private static void doUpdate(byte[] dest, int offset, Mac mac, byte[] src, int count, int blockIndex) {
        int hmacLength = mac.getMacLength();
        byte[] uResult = new byte[hmacLength];

        byte[] uIndex = new byte[src.length + 4];

        System.arraycopy(src, 0, uIndex, 0, src.length);
        // Appends the index as four big-endian bytes: index 1 gives 00 00 00 01, and 300 gives 00
        // 00 01 2C.
        uIndex[src.length + 0] = (byte) (blockIndex / 0x1000000);
        uIndex[src.length + 1] = (byte) (blockIndex / 0x10000);
        uIndex[src.length + 2] = (byte) (blockIndex / 0x100);
        uIndex[src.length + 3] = (byte) (blockIndex);

        for (int i = 0; i < count; i++) {
            uIndex = mac.doFinal(uIndex);
            // uResult starts zeroed, so the first XOR copies U1; with count 3 the block is U1 ^ U2
            // ^ U3.
            for (int j = 0; j < uResult.length; j++) {
                uResult[j] ^= uIndex[j];
            }
        }
        System.arraycopy(uResult, 0, dest, offset, hmacLength);
    }

    /**
     * normal encrypt function
     * @param strToEncrypt string to encrypt
     * @return encrypted string
     */
    public String encrypt(String strToEncrypt) {
        try {

            // The plain work key is rebuilt on every call and zeroed after use, so no field holds
            // it between calls.
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            byte[] decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            // getBytes and the String constructor in decrypt both use the platform default
            // charset, so round trips depend on it matching.
            byte[] encryptedTextWithIV = encryptData(strToEncrypt.getBytes(), decryptedWorkKey);
            // If either decryption step returned null, this fill throws a NullPointerException and
            // the catch returns an empty string.
            Arrays.fill(decryptedWorkKey, (byte) 0);
            return Base64Util.encodeToStr(encryptedTextWithIV);
        } catch (Exception e) {
            LogUtil.getInstance().e("Encrypt string failed, exception : " + e.getMessage());
            return "";
        }
    }

    /**
     * Byte array encryption function.
     * @param byteToEncrypt  Input byte array
     * @return encrypted byte array
     */
    public byte[] encrypt(byte[] byteToEncrypt) {
        byte[] encryptedTextWithIV = null;
        try {
            // Same steps without Base64 wrapping; the result is the raw IV-prefixed bytes, or null
            // on failure.
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            byte[] decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            encryptedTextWithIV = encryptData(byteToEncrypt, decryptedWorkKey);
            Arrays.fill(decryptedWorkKey, (byte) 0);
            return encryptedTextWithIV;
        } catch (Exception e) {
            LogUtil.getInstance().e("Encrypt string failed, exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * normal decrypt function
     * @param encryptStr encrypted string
     * @return decrypted string
     */
    public String decrypt(String encryptStr) {
        try {
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            byte[] decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            // Expects Base64 of IV plus ciphertext as produced by encrypt(String); a short input
            // or padding error ends in the catch.
            byte[] decryptedTextWithIV = decryptData(Base64Util.decodeToByte(encryptStr), decryptedWorkKey);
            Arrays.fill(decryptedWorkKey, (byte) 0);
            return new String(decryptedTextWithIV);
        } catch (Exception e) {
            LogUtil.getInstance().e("Decrypt string failed, exception : " + e.getMessage());
            return "";
        }
    }

    /**
     * Byte array decryption function.
     * @param byteToDecrypt bytes to decrypt
     * @return decrypted byte array
     */
    public byte[] decrypt(byte[] byteToDecrypt) {
        byte[] decryptedTextWithIV = null;
        try {
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            byte[] decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            decryptedTextWithIV = decryptData(byteToDecrypt, decryptedWorkKey);
            Arrays.fill(decryptedWorkKey, (byte) 0);
            return decryptedTextWithIV;
        } catch (Exception e) {
            LogUtil.getInstance().e("Decrypt string failed, exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * decrypt byte array to string
     *
     * @param byteToDecrypt destination byte array
     * @return result
     */
    public String decryptToString(byte[] byteToDecrypt) {
        // Gives an empty string rather than null when decryption fails.
        String decryptString = "";
        byte[] orignByte = decrypt(byteToDecrypt);
        if (orignByte != null) {
            decryptString = new String(orignByte);
        }
        return decryptString;
    }
}
