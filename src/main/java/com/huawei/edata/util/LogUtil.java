/*
 * Wraps a java.util.logging logger named cover_tool, set to INFO, behind a lazily created shared
 * instance; i, e and d all log at INFO, so every message passes the logger's own level check.
 */
package com.huawei.edata.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogUtil {
    private Logger log;
    private static LogUtil instance;

    /**
     * Synchronized so that concurrent first calls create a single instance; the public constructor
     * can still build others, and those get the same named logger.
     */
    public synchronized static LogUtil getInstance() {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    public LogUtil() {
        init();
    }

    private void init() {
        log = Logger.getLogger("cover_tool");
        log.setLevel(Level.INFO);
    }

    public void i(String message) {
        log.info(message);
    }

    public void e(String message) {
        log.info(message);
    }

    public void d(String message) {
        log.info(message);
    }
}
