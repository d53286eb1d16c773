/*
 * Holds one process-wide instance built by init, keeping the application context plus two
 * Handlers: one on the main looper and one on a background HandlerThread named agentWorker.
 * Callers post, delay or cancel Runnables on either thread through paired methods, each of which
 * ignores a null Runnable. getInstance returns null until init has run, so init must come first.
 */
package com.cysaza.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Singleton holding the application Context together with a main-thread handler and a worker-thread handler.
 * Some of its methods are just duplicates of methods on the Context.
 */
public class AgentContext {
    private static AgentContext instance;

    /**
     * Only the first call has any effect; later calls return without checking their argument, so
     * even a null context is then accepted silently.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            }
            instance = new AgentContext(context);
        }
    }

    public static AgentContext getInstance() {
        return instance;
    }

    private final Context context;
    private final Handler mainHandler;
    private final Handler workerHandler;

    private AgentContext(Context context) {
        // Stores the application context rather than the one passed in, so an Activity handed to
        // init is not retained.
        this.context = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Background thread for worker tasks
        HandlerThread thread = new HandlerThread("agentWorker");
        // The thread must be started before getLooper is called, or there is no looper for the
        // worker Handler to bind to.
        thread.start();
        this.workerHandler = new Handler(thread.getLooper());
    }

    public Context getContext() {
        return context;
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public void postToMain(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    public void postToMainDelayed(Runnable r, long delayMs) {
        if (r != null) {
            mainHandler.postDelayed(r, delayMs);
        }
    }

    /**
     * Cancels every pending post of this same Runnable instance on the main queue, delayed ones
     * included.
     */
    public void removeFromMain(Runnable r) {
        if (r != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    public void postToWorker(Runnable r) {
        if (r != null) {
            workerHandler.post(r);
        }
    }

    public void postToWorkerDelayed(Runnable r, long delayMs) {
        if (r != null) {
            workerHandler.postDelayed(r, delayMs);
        }
    }

    public void removeFromWorker(Runnable r) {
        if (r != null) {
            workerHandler.removeCallbacks(r);
        }
    }
}
