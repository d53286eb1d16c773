package com.cysaza.sdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot session timer that notifies a listener when it fires
 */
class SessionTimer {
    private Timer            timer;
    private TimeoutTask      task;
    private TimeoutListener  listener;

    SessionTimer(TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * A restart replaces any pending timeout. Each start needs a new Timer, because a cancelled
     * Timer cannot schedule again.
     */
    public synchronized void start(long timeoutMs) {
        // If there's an existing timer stop it
        if (isRunning()) {
            stop();
        }

        // Create the timer
        timer = new Timer("agentSessionTimer");
        task = new TimeoutTask(listener);

        // Schedule
        timer.schedule(task, timeoutMs);
    }

    public synchronized void stop() {
        // Kill the timer
        if (timer != null) {
            // Discards the pending task and ends the timer's thread.
            timer.cancel();
            timer = null;
        }
        task = null;
    }

    /**
     * True from start until the timeout fires or stop is called.
     */
    public boolean isRunning() {
        return timer != null;
    }

    class TimeoutTask extends TimerTask {
        private TimeoutListener listener;

        TimeoutTask(TimeoutListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Make sure the timer is cleared,
            // then notify we are timing out
            stop();
            if (listener != null) {
                // Runs on the timer's own thread, not the caller's.
                listener.onTimeout();
            }
        }
    }

    public interface TimeoutListener {
        public void onTimeout();
    }
}
