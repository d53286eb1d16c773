/*
 * Loads a classpath resource whole into a byte array, resolving the path against this class, so a
 * path without a leading '/' is looked up in this class's package. A missing resource throws
 * IOException rather than returning null. The stream is closed in finally whether the read ends or
 * fails.
 */
package com.huawei.ability.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceStreamUtil {

    private ResourceStreamUtil() {
    }

    /**
     * Reads a classpath resource whole.
     */
    public static byte[] getResourceAsByteArray(String path) throws IOException {
        InputStream is = ResourceStreamUtil.class.getResourceAsStream(path);
        if (is == null) {
            throw new IOException("no resource " + path);
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }
}
