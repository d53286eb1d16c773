/*
 * On first getInstance, installs a DispatchingHandler as the JVM-wide default uncaught-exception
 * handler, after remembering whichever default was already set. When a thread dies from an
 * uncaught throwable, every handler added through addHandler is called, then the earlier default
 * receives the same throwable. Added handlers are weak keys in a WeakHashMap, so one that nothing
 * else references can disappear.
 */
package com.cysaza.sdk;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Dispatches uncaught exceptions to registered handlers, then to the previous default handler
 */
public final class CrashHandler {
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void addHandler(UncaughtExceptionHandler handler) {
        synchronized (this.handlers) {
            // Only the key matters; the value is always null, and adding the same handler twice
            // keeps one entry.
            this.handlers.put(handler, null);
        }
    }

    // ---------- PRIVATE METHODS -------

    private Set<UncaughtExceptionHandler> getHandlers() {
        synchronized (this.handlers) {
            // Copies the keys under the lock so the handlers run without holding it, and an add
            // made during dispatch cannot break the iteration.
            return new HashSet<UncaughtExceptionHandler>(this.handlers.keySet());
        }
    }

    private CrashHandler() {
        UncaughtExceptionHandler handler = new DispatchingHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private void notifyHandlers(Thread thread, Throwable t) {
        for (UncaughtExceptionHandler current : getHandlers()) {
            try {
                // Throwables from one handler are swallowed so the remaining handlers and the
                // previous default still run.
                current.uncaughtException(thread, t);
            } catch (Throwable t2) {
            }
        }
    }

    private void forwardToDefault(Thread t, Throwable e) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    // ---------- PRIVATE FIELDS -------

    private static CrashHandler                            instance        = null;
    private final Map<UncaughtExceptionHandler, Void> handlers        = new WeakHashMap<UncaughtExceptionHandler, Void>();
    /**
     * Field initializers run before the constructor body, so this captures the earlier default
     * before the constructor replaces it.
     */
    private final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    final class DispatchingHandler implements UncaughtExceptionHandler {
        private DispatchingHandler() {
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            notifyHandlers(t, e);
            forwardToDefault(t, e);
        }
    }
}
