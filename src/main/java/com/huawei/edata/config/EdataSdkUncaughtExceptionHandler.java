/*
 * Turns an uncaught exception's stack trace into an error report when automatic error reporting is
 * switched on. Either way, it then passes the exception on to whichever default handler was
 * installed when this object was built, so normal crash handling still happens.
 */
package com.huawei.edata.config;

import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.impl.config.DataConfigImpl;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception as error info, then hands it to the previous default handler.
 *
 */
public class EdataSdkUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final StatLogic mStatLogic;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public EdataSdkUncaughtExceptionHandler(StatLogic statLogic) {
        this.mStatLogic = statLogic;
        // Captured at construction, so the instance must be created before it is installed as the
        // default; otherwise it would capture itself.
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        DataConfigImpl config = mStatLogic.getConfigImpl();
        // With no config yet, or with auto reporting off, nothing is reported.
        if (config != null && config.isOpenAutoErrorReport()) {
            StringWriter writer = new StringWriter();
            // The full printed stack trace, including causes, becomes the report text.
            ex.printStackTrace(new PrintWriter(writer));
            mStatLogic.onError(writer.toString());
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
