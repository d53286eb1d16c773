/*
 * Thin wrapper over the platform Base64 codec.
 */
package com.huawei.edata.util;

import android.util.Base64;

/**
 * Base64 helper for SecurityEncrypt.
 *
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static byte[] decodeToByte(String str) {
        // DEFAULT decoding also accepts input that contains line breaks.
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String encodeToStr(byte[] bytes) {
        // NO_WRAP gives a single line with no newline characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
