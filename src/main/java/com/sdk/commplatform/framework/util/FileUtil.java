/*
 * Static helper for closing streams.
 */
package com.sdk.commplatform.framework.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    public static void closeStream(Closeable stream) {
        // A null stream is ignored. A close failure is logged under the class name and not
        // rethrown.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "closeStream failed, e: " + e.getMessage());
            }
        }
    }

}
